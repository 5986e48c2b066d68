/*
 * One survey indicator together with its own list of choices. minScore and maxScore are stored as
 * given, with no check that the minimum lies below the maximum.
 */
package com.solnovik.confpal.c.model;

import java.util.List;

public class SurveyIndicator extends BaseModel {
    private int indicatorId;
    private int answerType;
    private String body;
    private int minScore;
    private int maxScore;
    /**
     * getChoices returns and setChoices stores the caller's List itself, not a copy, so edits made
     * through either side show up in this indicator. The list is null until set.
     */
    private List<SurveyIndicatorChoice> choices;

    public int getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public List<SurveyIndicatorChoice> getChoices() {
        return choices;
    }

    public void setChoices(List<SurveyIndicatorChoice> choices) {
        this.choices = choices;
    }
}
