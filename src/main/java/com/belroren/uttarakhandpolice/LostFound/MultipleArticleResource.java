package com.belroren.uttarakhandpolice.LostFound;

/**
 * One article added to a lost or found report; the list rows show its title.
 */
public class MultipleArticleResource {
    /**
     * id and description are stored, but only title can be read back.
     */
    String id;
    String title;
    String description;

    public MultipleArticleResource(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
