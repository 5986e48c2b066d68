/*
 * Slide record of five mutable fields with plain accessors and no validation. Its attached files
 * are referenced only by the int attachmentlistId. timestamp is an int, so a time value wider than
 * 32 bits cannot be stored here.
 */
package com.solnovik.confpal.c.model;

public class Slide extends BaseModel {
    private int id;
    private String title;
    private String summary;
    private int attachmentlistId;
    private int timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getAttachmentlistId() {
        return attachmentlistId;
    }

    public void setAttachmentlistId(int attachmentlistId) {
        this.attachmentlistId = attachmentlistId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
