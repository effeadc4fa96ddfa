/*
 * Holds one training entry of the registration list as plain fields with getters and setters, and
 * checks nothing itself.
 */
package com.pelmevik.bosch.training.bean;

/**
 * 培训报名列表项（/GetMyTrainList.html 的 dataList）
 */
public class TrainingReg {
    /**
     * Boxed Integer, so it is null when absent, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer trainId;
    private String trainName;
    /**
     * Kept as the text received, not parsed into a date.
     */
    private String trainTime;
    private String teachers;
    /**
     * Also boxed and nullable. statusStr holds separate text, and nothing here keeps the two in
     * agreement.
     */
    private Integer status;
    private String statusStr;
    private String frontImg;

    public Integer getTrainId() {
        return trainId;
    }

    public void setTrainId(Integer trainId) {
        this.trainId = trainId;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }
}
