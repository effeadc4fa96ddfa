/*
 * Holds one survey's questions together with the ids of the survey and its paper. The questions
 * list is stored by reference, not copied, and keeps the order it was given in.
 */
package com.pelmevik.bosch.vote.bean;

import java.util.List;

/**
 * 调查问卷详情（/GetSurvey.html 的 survey）
 */
public class SurveyDetail {
    private Integer surveyId;
    private Integer paperId;
    private List<Question> questions;

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
