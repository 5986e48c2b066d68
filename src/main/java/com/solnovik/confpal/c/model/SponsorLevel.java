/*
 * Sponsor level record: an id, a name and an int level, each read and set through plain accessors
 * with no checks.
 */
package com.solnovik.confpal.c.model;

public class SponsorLevel extends BaseModel {
    private int id;
    private String name;
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
