/*
 * Holds one miscellaneous item's subject, summary, body, type, weight and icon, stored and
 * returned unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class MiscItem extends BaseModel {
    private int id;
    private String subject;
    /**
     * summary and body are separate strings, and no getter derives one from the other, so a null
     * summary stays null even when body is set.
     */
    private String summary;
    private String body;
    /**
     * A plain int whose values the class does not interpret.
     */
    private int type;
    private int weight;
    private String icon;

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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
