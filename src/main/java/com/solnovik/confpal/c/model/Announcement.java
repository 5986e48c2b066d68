/*
 * Holds one announcement's data, extending BaseModel, with a getter and setter for each field and
 * no checks. The update time is kept as a string, not parsed, and type, objectId and status are
 * bare ints whose meanings are not defined here.
 */
package com.solnovik.confpal.c.model;

public class Announcement extends BaseModel {
    private int id;
    private String subject;
    private String body;
    private int type;
    private int objectId;
    private String updateTime;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
