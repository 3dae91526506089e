package com.belroren.uttarakhandpolice.homeFragment;

/**
 * One banner of the home pager: the address of its image.
 */
public class PagerResource {
    /**
     * Fixed at construction; the class has no setter.
     */
    String imageUrl;

    public PagerResource(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
