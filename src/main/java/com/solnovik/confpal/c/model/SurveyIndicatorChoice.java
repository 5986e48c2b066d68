/*
 * One choice belonging to an indicator, linked back only by the int indicatorId. It keeps a label
 * and three int values, score, mask and weight, through plain accessors. Nothing ties indicatorId
 * to the SurveyIndicator whose choices list holds this object, so callers must keep the two
 * matching.
 */
package com.solnovik.confpal.c.model;

public class SurveyIndicatorChoice extends BaseModel {
    private int id;
    private int indicatorId;
    private String label;
    private int score;
    private int mask;
    private int weight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
