/*
 * Holds one named location as an id, a name, a floor map id and four ints x, y, width and height,
 * stored unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class Location extends BaseModel {
    private int id;
    private String locName;
    private int floormapId;
    /**
     * x, y, width and height are set one by one with no checks, so a negative width or height is
     * kept as given.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public int getFloormapId() {
        return floormapId;
    }

    public void setFloormapId(int floormapId) {
        this.floormapId = floormapId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
