/*
 * Holds one group's record as plain fields over BaseModel's list-row state: owner and user ids,
 * type, name, description, visibility and enrollment ints, a message board id, the last-message
 * time in two forms, a new-message count, a since string and status. ChatConversation builds on it
 * by adding a photo.
 */
package com.solnovik.confpal.c.model;

public class Group extends BaseModel {
    private int id;
    /**
     * ownerUserId and userId are distinct fields, and nothing here compares them or keeps them
     * equal.
     */
    private int ownerUserId;
    private int type;
    private String name;
    private int userId;
    private String description;
    /**
     * visibility and enrollmentPolicy are plain ints, and the class gives no meaning to their
     * values.
     */
    private int visibility;
    private int enrollmentPolicy;
    private int msgboardId;
    /**
     * lastMsgTimeSecs and lastMsgTime are filled independently. Neither setter updates the other,
     * so they agree only if callers set both.
     */
    private int lastMsgTimeSecs;
    private String lastMsgTime;
    /**
     * A plain int with no lower bound; nothing here keeps it non-negative or resets it.
     */
    private int newMsgs;
    private String since;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(int ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getEnrollmentPolicy() {
        return enrollmentPolicy;
    }

    public void setEnrollmentPolicy(int enrollmentPolicy) {
        this.enrollmentPolicy = enrollmentPolicy;
    }

    public int getMsgboardId() {
        return msgboardId;
    }

    public void setMsgboardId(int msgboardId) {
        this.msgboardId = msgboardId;
    }

    public int getLastMsgTimeSecs() {
        return lastMsgTimeSecs;
    }

    public void setLastMsgTimeSecs(int lastMsgTimeSecs) {
        this.lastMsgTimeSecs = lastMsgTimeSecs;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getNewMsgs() {
        return newMsgs;
    }

    public void setNewMsgs(int newMsgs) {
        this.newMsgs = newMsgs;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
