/*
 * Serializable holder whose fields are all boxed Integer, Double or String values, each with a
 * plain getter and setter and no other logic. Every field starts as null, so a missing value is
 * different from 0. Unboxing an unset field into an int or double throws NullPointerException.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;

public class ExamGradeList implements Serializable {

    /**
     * The ids are Integer rather than int, so callers should compare them with equals. Using == on
     * two Integer objects compares references once the values fall outside the small cached range.
     */
    private Integer senduserId;
    private Integer exampaperId;
    private Integer examId;
    private String examTitle;
    private String startTime;
    private String endTime;
    /**
     * isOpenScore, isPublishScore and isPass take any Integer or null; nothing here limits them to
     * particular values.
     */
    private Integer isOpenScore;
    private Integer isPublishScore;
    private Integer isPass;
    private Integer timeLength;
    /**
     * testTimes and allowTimes are stored separately, with no check that one stays within the
     * other.
     */
    private Integer testTimes;
    private Integer allowTimes;
    /**
     * score and totalScore are Double while passScore is Integer, so comparing a score with the
     * pass mark needs a numeric conversion, for example score.doubleValue() >=
     * passScore.intValue().
     */
    private Double score;
    private Integer passScore;
    private Double totalScore;
    /**
     * examRank and examUserCount are independent; nothing here keeps the rank within the count.
     */
    private Integer examRank;
    private Integer examUserCount;
    private Integer examUserStatus;

    public Integer getSenduserId() {
        return senduserId;
    }

    public void setSenduserId(Integer senduserId) {
        this.senduserId = senduserId;
    }

    public Integer getExampaperId() {
        return exampaperId;
    }

    public void setExampaperId(Integer exampaperId) {
        this.exampaperId = exampaperId;
    }

    public Integer getExamId() {
        return examId;
    }

    public void setExamId(Integer examId) {
        this.examId = examId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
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

    public Integer getIsOpenScore() {
        return isOpenScore;
    }

    public void setIsOpenScore(Integer isOpenScore) {
        this.isOpenScore = isOpenScore;
    }

    public Integer getIsPublishScore() {
        return isPublishScore;
    }

    public void setIsPublishScore(Integer isPublishScore) {
        this.isPublishScore = isPublishScore;
    }

    public Integer getIsPass() {
        return isPass;
    }

    public void setIsPass(Integer isPass) {
        this.isPass = isPass;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public Integer getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(Integer testTimes) {
        this.testTimes = testTimes;
    }

    public Integer getAllowTimes() {
        return allowTimes;
    }

    public void setAllowTimes(Integer allowTimes) {
        this.allowTimes = allowTimes;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Integer getPassScore() {
        return passScore;
    }

    public void setPassScore(Integer passScore) {
        this.passScore = passScore;
    }

    public Double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }

    public Integer getExamRank() {
        return examRank;
    }

    public void setExamRank(Integer examRank) {
        this.examRank = examRank;
    }

    public Integer getExamUserStatus() {
        return examUserStatus;
    }

    public void setExamUserStatus(Integer examUserStatus) {
        this.examUserStatus = examUserStatus;
    }

    public Integer getExamUserCount() {
        return examUserCount;
    }

    public void setExamUserCount(Integer examUserCount) {
        this.examUserCount = examUserCount;
    }
}
