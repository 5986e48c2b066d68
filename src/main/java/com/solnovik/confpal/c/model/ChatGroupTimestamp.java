/*
 * Pairs a group id and a user id with a data string and a sync time kept as text, all stored
 * unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class ChatGroupTimestamp extends BaseModel {
    private int groupId;
    private int userId;
    private String data;
    /**
     * Kept as a String, so no parsing or comparison of times happens here.
     */
    private String syncTime;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
