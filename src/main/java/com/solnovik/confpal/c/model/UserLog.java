/*
 * Log entry recording a function name, with its objects and parameters as strings, the acting user
 * and the conference by int id, and a creation time. Fields are set and read through plain
 * accessors with no checks.
 */
package com.solnovik.confpal.c.model;

public class UserLog extends BaseModel {
    private int id;
    private String function;
    private String objects;
    private String parameters;
    private int userId;
    private int conferenceId;
    /**
     * createTime is a long, unlike the string times in Question or the int timestamp in Slide, so
     * it can hold values beyond the 32-bit int range. It reads 0 until set.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getObjects() {
        return objects;
    }

    public void setObjects(String objects) {
        this.objects = objects;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(int conferenceId) {
        this.conferenceId = conferenceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
