/*
 * Table-of-contents entry with eight mutable fields and plain accessors, with no checks. The icon
 * is held twice, as icon and as iconFilePath, and each is set on its own, so updating one leaves
 * the other stale. type, weight and objectId are bare ints. objectId names another record only by
 * number.
 */
package com.solnovik.confpal.c.model;

public class TOC extends BaseModel {
    private int id;
    private String title;
    private String description;
    private int type;
    private int weight;
    private String icon;
    private String iconFilePath;
    private int objectId;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconFilePath() {
        return iconFilePath;
    }

    public void setIconFilePath(String iconFilePath) {
        this.iconFilePath = iconFilePath;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }
}
