/*
 * A mutable holder for one media item: a type code, a content URI and three descriptive strings.
 * The adapter reads the type and URI to decide how a row is shown and what it loads.
 */
package com.belroren.uttarakhandpolice.CrimeReporting;

import android.net.Uri;

public class DataResource {

    String mediaKind;
    String mediaName;
    String mediaTitle;
    /**
     * The adapter compares this to "IM", "VI" and "AU" by calling equals on it, so it must not be
     * null; any other value leaves the row's sections as the previous bind left them.
     */
    String mediaType;
    /**
     * Loaded by Picasso, a VideoView or a MediaPlayer, depending on the type code.
     */
    Uri mediaURI;

    /**
     * The arguments come in a different order from the fields: type and URI first, then title,
     * kind and name.
     */
    public DataResource(String mediaType, Uri mediaURI, String mediaTitle, String mediaKind, String mediaName) {
        this.mediaKind = mediaKind;
        this.mediaName = mediaName;
        this.mediaTitle = mediaTitle;
        this.mediaURI = mediaURI;
        this.mediaType = mediaType;
    }

    public String getMediaKind() {
        return mediaKind;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaKind(String mediaKind) {
        this.mediaKind = mediaKind;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Uri getMediaURI() {
        return mediaURI;
    }

    public void setMediaURI(Uri mediaURI) {
        this.mediaURI = mediaURI;
    }
}
