/*
 * Question record kept as eight mutable fields with a plain getter and setter each; nothing is
 * validated or derived. createTime and answerTime are strings, not parsed dates, so callers that
 * order or compare questions by time must parse them. userId and sessionId link to other records
 * by number only.
 */
package com.solnovik.confpal.c.model;

public class Question extends BaseModel {
    private int id;
    private int userId;
    private String body;
    private int sessionId;
    private String createTime;
    /**
     * status is a bare int with no values defined here; a new instance reads 0 until it is set.
     */
    private int status;
    private String answerTime;
    private String authorName;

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
