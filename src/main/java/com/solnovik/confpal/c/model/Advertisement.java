/*
 * Holds one advertisement's data, extending BaseModel. Each getter and setter reads or writes its
 * field with no checks or conversion, so any value, including null strings and zero or negative
 * ints, is kept exactly as given. The portrait and landscape image names are stored separately,
 * and getP5PortraitImage is a second getter for the portrait name.
 */
package com.solnovik.confpal.c.model;

public class Advertisement extends BaseModel {
    private int id;
    private String description;
    private String landscapeImage;
    private String portraitImage;
    private int exhibitorId;
    private int trigger;
    private int type;
    private int clickable;
    private int weight;
    private String url;
    private int maxView;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLandscapeImage() {
        return landscapeImage;
    }

    public void setLandscapeImage(String landscapeImage) {
        this.landscapeImage = landscapeImage;
    }

    public String getPortraitImage() {
        return portraitImage;
    }

    public void setPortraitImage(String portraitImage) {
        this.portraitImage = portraitImage;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClickable() {
        return clickable;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMaxView() {
        return maxView;
    }

    public void setMaxView(int maxView) {
        this.maxView = maxView;
    }

    /**
     * The name of the portrait image, the same value as getPortraitImage().
     */
    public String getP5PortraitImage() {
        // No separate field or setter backs this getter, so setPortraitImage alone changes what it
        // returns.
        return portraitImage;
    }
}
