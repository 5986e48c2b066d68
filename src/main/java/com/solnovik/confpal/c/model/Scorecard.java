/*
 * Scorecard record of seven int fields, each with a plain getter and setter and no checks. It
 * refers to other records only by number: surveyId, userId and confId, plus the pair objectId and
 * objectType. That pair must be read together, since the id alone does not say which kind of
 * object it names.
 */
package com.solnovik.confpal.c.model;

public class Scorecard extends BaseModel {
    private int id;
    private int surveyId;
    private int userId;
    private int objectId;
    private int objectType;
    /**
     * sent is an int rather than a boolean and reads 0 until set.
     */
    private int sent;
    private int confId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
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

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public int getConfId() {
        return confId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }
}
