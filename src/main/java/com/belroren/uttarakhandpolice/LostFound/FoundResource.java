/*
 * Holds the fields of one found item as strings set once through the constructor and read through
 * getters; there are no setters.
 */
package com.belroren.uttarakhandpolice.LostFound;

public class FoundResource {
    String id;
    String title;
    String image;
    String reportOn;
    String reportedBy;
    String contactNumber;
    String foundAt;

    /**
     * Arguments must come in the order id, title, image URL, report time, reporter, contact
     * number, place found; all are strings, so a swapped pair still compiles.
     */
    public FoundResource(String id,
                         String title,
                         String image,
                         String reportOn,
                         String reportedBy,
                         String contactNumber,
                         String foundAt){
        this.id = id;
        this.title = title;
        this.image = image;
        this.reportOn = reportOn;
        this.reportedBy = reportedBy;
        this.contactNumber = contactNumber;
        this.foundAt = foundAt;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getFoundAt() {
        return foundAt;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getReportedBy() {
        return reportedBy;
    }

    public String getReportOn() {
        return reportOn;
    }
    public String getTitle() {
        return title;
    }
}
