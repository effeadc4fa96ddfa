/*
 * Holds one survey of the survey list as plain fields with getters and setters.
 */
package com.pelmevik.bosch.vote.bean;

/**
 * 调查问卷列表项（/GetSurveyList.html 的 dataList）
 */
public class Survey {
    private Integer surveyID;
    private String title;
    private String time;
    /**
     * An int, so a missing status reads as 0, 未开始.
     */
    private int status;//0未开始 1进行中 2已答
    /**
     * Boxed, so it is null when absent, and an openness check must handle null before unboxing.
     */
    private Integer isOpen;//1公开

    public Integer getSurveyID() {
        return surveyID;
    }

    public void setSurveyID(Integer surveyID) {
        this.surveyID = surveyID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }
}
