/*
 * Holds one note as an id, a user id, an object id, body text, a sent int, a type and a conference
 * id, all stored unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class Note extends BaseModel {
    private int id;
    private int userId;
    /**
     * objectId and type are set independently, and nothing here checks that an object id matches
     * the stored type.
     */
    private int objectId;
    private String body;
    /**
     * An int rather than a boolean, and nothing here limits it to 0 or 1.
     */
    private int sent;
    private int type;
    private int confId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getConfId() {
        return confId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }
}
