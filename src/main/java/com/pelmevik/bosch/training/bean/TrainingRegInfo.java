/*
 * Holds the details of one training as plain text fields, filled through setters with no checks.
 */
package com.pelmevik.bosch.training.bean;

/**
 * 培训详情（/GetTrainInfor.html 的整个返回）
 */
public class TrainingRegInfo {
    private String trainName;
    /**
     * Start and end times stay as the strings received. Nothing here parses them or checks that
     * the start comes before the end.
     */
    private String startTime;
    private String endTime;
    private String content;
    private String address;
    /**
     * Every field is a String and stays null until its setter runs.
     */
    private String memo;

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
