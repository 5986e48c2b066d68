/*
 * Survey record of seven mutable fields with plain accessors. It holds both id and surveyId as
 * separate ints that nothing keeps equal. Its scope is named through the scopeObjectId and
 * scopeObjectType pair, which must be read together. type and weight are bare ints with no values
 * fixed here, and every int reads 0 until set.
 */
package com.solnovik.confpal.c.model;

public class Survey extends BaseModel {
    private int id;
    private int surveyId;
    private int type;
    private int scopeObjectId;
    private int scopeObjectType;
    private String description;
    private int weight;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScopeObjectId() {
        return scopeObjectId;
    }

    public void setScopeObjectId(int scopeObjectId) {
        this.scopeObjectId = scopeObjectId;
    }

    public int getScopeObjectType() {
        return scopeObjectType;
    }

    public void setScopeObjectType(int scopeObjectType) {
        this.scopeObjectType = scopeObjectType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
