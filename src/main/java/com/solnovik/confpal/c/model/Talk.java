/*
 * Talk record linking a user, a session and a presentation by their int ids, with plain accessors.
 * functions is an int and functionName a separate string. Nothing derives one from the other, so a
 * caller that sets one must also set the other if the two are to agree.
 */
package com.solnovik.confpal.c.model;

public class Talk extends BaseModel {
    private int id;
    private int userId;
    private int sessionId;
    private int presentationId;
    private int functions;
    private String functionName;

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

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(int presentationId) {
        this.presentationId = presentationId;
    }

    public int getFunctions() {
        return functions;
    }

    public void setFunctions(int functions) {
        this.functions = functions;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
