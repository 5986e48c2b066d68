/*
 * Holds one action entry for a group: an id, an int action code, a name and a group id, all stored
 * unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class GroupActions extends BaseModel {
    private int id;
    /**
     * The class gives no meaning to the action code and stores any int as given.
     */
    private int action;
    private String name;
    private int groupId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
