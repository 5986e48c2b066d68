/*
 * Track type record: an id, a name and an int weight, each with a plain getter and setter and no
 * checks.
 */
package com.solnovik.confpal.c.model;

public class TrackType extends BaseModel {
    private int id;
    private String name;
    private int weight;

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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
