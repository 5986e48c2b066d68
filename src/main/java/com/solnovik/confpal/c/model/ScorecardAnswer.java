/*
 * One answer row held as mutable fields with plain accessors, tied to its scorecard and its
 * indicator only by their int ids. The answer itself is spread over scoreInt, choiceMask and
 * comment. Nothing here requires any of them to be filled, so an unused one keeps its default of 0
 * or null.
 */
package com.solnovik.confpal.c.model;

public class ScorecardAnswer extends BaseModel {
    private int id;
    private int scorecardId;
    private int indicatorId;
    private int scoreInt;
    private int choiceMask;
    private String comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScorecardId() {
        return scorecardId;
    }

    public void setScorecardId(int scorecardId) {
        this.scorecardId = scorecardId;
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    public int getScoreInt() {
        return scoreInt;
    }

    public void setScoreInt(int scoreInt) {
        this.scoreInt = scoreInt;
    }

    public int getChoiceMask() {
        return choiceMask;
    }

    public void setChoiceMask(int choiceMask) {
        this.choiceMask = choiceMask;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
