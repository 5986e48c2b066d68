/*
 * Product record held as seven mutable fields, each read and written through its own plain getter
 * and setter with no checks or conversion, so a stored value comes back unchanged. The ints read 0
 * and the strings null until set. exhibitorId and attachmentlistId point at other records only by
 * number, not by object reference.
 */
package com.solnovik.confpal.c.model;

public class Product extends BaseModel {
    private int id;
    private String name;
    private String summary;
    private String description;
    private String photo;
    /**
     * Nothing here checks that this id names an existing exhibitor; 0 is what an unset field
     * reads.
     */
    private int exhibitorId;
    private int attachmentlistId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public int getAttachmentlistId() {
        return attachmentlistId;
    }

    public void setAttachmentlistId(int attachmentlistId) {
        this.attachmentlistId = attachmentlistId;
    }
}
