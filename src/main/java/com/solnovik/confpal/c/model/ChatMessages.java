/*
 * Holds one chat message as plain fields: ids for the message, its board and a user, a name and
 * photo, subject and body, creation time in two forms, a sync time and a status. Values pass
 * through the setters and getters unchanged, with no checks.
 */
package com.solnovik.confpal.c.model;

public class ChatMessages extends BaseModel {
    private int id;
    private int msgboardId;
    private int userId;
    private String name;
    private String photo;
    private String subject;
    private String body;
    /**
     * An int count of seconds kept beside the String createTime. The class never derives one from
     * the other, so whoever fills one must fill the other for the two to agree.
     */
    private int createTimeSecs;
    private String createTime;
    private String syncTime;
    /**
     * A plain int with no range check, which reads 0 when unset.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsgboardId() {
        return msgboardId;
    }

    public void setMsgboardId(int msgboardId) {
        this.msgboardId = msgboardId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCreateTimeSecs() {
        return createTimeSecs;
    }

    public void setCreateTimeSecs(int createTimeSecs) {
        this.createTimeSecs = createTimeSecs;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
