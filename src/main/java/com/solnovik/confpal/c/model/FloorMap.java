/*
 * Holds one floor map's id, name, file path and address as plain fields over BaseModel's list-row
 * state.
 */
package com.solnovik.confpal.c.model;

public class FloorMap extends BaseModel {
    private int id;
    private String name;
    /**
     * Stored as given, and nothing here resolves the path or checks that it exists.
     */
    private String filePath;
    private String address;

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
