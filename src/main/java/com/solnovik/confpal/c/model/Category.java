/*
 * Holds one category's names, icon, weight, color and type as plain fields on top of BaseModel's
 * list-row state, with no logic beyond storing and returning them.
 */
package com.solnovik.confpal.c.model;

public class Category extends BaseModel {
    /**
     * Separate from the inherited bmId, so setting one does not change the other.
     */
    private int id;
    private String dname;
    private String sname;
    private String icon;
    private int weight;
    /**
     * Stored as an int with no range check, and the getter returns whatever was set.
     */
    private int color;
    private int type;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
