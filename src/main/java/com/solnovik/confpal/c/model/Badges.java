/*
 * Carries one badge's display data as plain fields over the list-row state inherited from
 * BaseModel, with getters and setters that store and return values unchanged.
 */
package com.solnovik.confpal.c.model;

public class Badges extends BaseModel {
    /**
     * This is the class's own id, distinct from the inherited bmId, so setting one leaves the
     * other at its previous value.
     */
    private int id;
    private String dname;
    private String sname;
    private int weight;
    private String icon;
    /**
     * Stored as given beside icon, and neither is derived from the other.
     */
    private String iconFilePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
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
}
