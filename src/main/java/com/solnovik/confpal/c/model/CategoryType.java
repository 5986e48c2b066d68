/*
 * Holds one category type as an id, a name, a value and a target, stored and returned unchanged
 * over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class CategoryType extends BaseModel {
    private int id;
    private String name;
    /**
     * value and target are plain ints, and both read 0 until set.
     */
    private int value;
    private int target;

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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
