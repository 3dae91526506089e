/*
 * Holds one wanted-criminal record as eight strings, set once by the constructor and read through
 * getters by WantedAdapter.
 */
package com.belroren.uttarakhandpolice.WantedCriminals;

public class WantedResource  {
    /**
     * Shown unprefixed in the row, where WantedViewHolder reads it back as the id to report.
     */
    String id;
    String criminalName;
    String FatherName;
    String age;
    String address;
    /**
     * A URL from the reply's "thumb" key; an empty string means no picture is loaded.
     */
    String image;
    String reward;
    String identification;

    public WantedResource (String id,String criminalName, String FatherName, String age, String address,String image,String reward,String identification) {
this.id=id;
        this.criminalName = criminalName;
        this.FatherName = FatherName;
        this.age = age;
        this.address=address;
        this.image=image;
        this.reward=reward;
        this.identification=identification;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getCriminalName() {
        return criminalName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public String getIdentification() {
        return identification;
    }

    public String getReward() {
        return reward;
    }
}
