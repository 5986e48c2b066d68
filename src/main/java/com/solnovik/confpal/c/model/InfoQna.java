/*
 * Holds one question and answer pair with its icon and weight, plus an infodeskId, all stored and
 * returned unchanged over BaseModel's list-row state.
 */
package com.solnovik.confpal.c.model;

public class InfoQna extends BaseModel {
    private int id;
    /**
     * An int reference set by callers. Nothing here checks it against any InfoDesk id, and it
     * reads 0 when unset.
     */
    private int infodeskId;
    private String question;
    private String answer;
    private String icon;
    private int weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInfodeskId() {
        return infodeskId;
    }

    public void setInfodeskId(int infodeskId) {
        this.infodeskId = infodeskId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
