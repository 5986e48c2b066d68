/*
 * Track record of nine mutable fields with plain accessors and no validation. The track type is
 * held twice, as the string trackType and the int trackTypeId. Nothing keeps these two in step, so
 * a change to one must be mirrored by the caller. name and sname are likewise independent strings.
 */
package com.solnovik.confpal.c.model;

public class Track extends BaseModel {
    private int id;
    private String name;
    private String sname;
    private String description;
    private int weight;
    /**
     * color and weight are plain ints that read 0 until set; nothing here bounds their range.
     */
    private int color;
    private String icon;
    private String trackType;
    private int trackTypeId;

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

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public int getTrackTypeId() {
        return trackTypeId;
    }

    public void setTrackTypeId(int trackTypeId) {
        this.trackTypeId = trackTypeId;
    }
}
