/*
 * Holds one presentation's subject, summary, session id and name, attachment list id, show and
 * slides-available ints, and a timestamp, all stored unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class Presentation extends BaseModel {
    private int id;
    private String subject;
    private String summary;
    /**
     * sessionId and sessionName are set independently. Nothing here looks up the name from the id,
     * so they agree only if callers set both.
     */
    private int sessionId;
    private String sessionName;
    private int attachmentlistId;
    /**
     * show and slidesAvail are ints, not booleans, so values other than 0 and 1 are stored as
     * given.
     */
    private int show;
    private int slidesAvail;
    /**
     * An int, so it can hold at most 2147483647.
     */
    private int timestamp;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public int getAttachmentlistId() {
        return attachmentlistId;
    }

    public void setAttachmentlistId(int attachmentlistId) {
        this.attachmentlistId = attachmentlistId;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getSlidesAvail() {
        return slidesAvail;
    }

    public void setSlidesAvail(int slidesAvail) {
        this.slidesAvail = slidesAvail;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
