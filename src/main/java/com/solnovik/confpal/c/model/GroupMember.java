/*
 * Links a member user id to a group id, with a join time kept as text, all stored unchanged over
 * BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class GroupMember extends BaseModel {
    private int id;
    /**
     * A String, so no parsing happens here, and whatever format the caller sets comes back
     * unchanged.
     */
    private String joinTime;
    private int groupId;
    private int memberUserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }
}
