package com.belroren.uttarakhandpolice.Broadcast;

/**
 * One broadcast message as the server sends it: id, date text and message.
 */
public class BroadcastResource {
    /**
     * description holds the server's "message" field. The id and date are kept as text and never
     * parsed.
     */
    String id;
    String date;
    String description;

    public BroadcastResource(String id, String date, String description) {
        this.id = id;
        this.date = date;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
