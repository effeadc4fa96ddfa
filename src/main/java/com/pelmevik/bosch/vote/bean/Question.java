/*
 * Carries one survey question with its options, the user's answer and the result data.
 * QuestionOption and ReplyAnswer are Serializable too, so serializing a question also carries its
 * options and replies, provided the list objects themselves are serializable.
 */
package com.pelmevik.bosch.vote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 调查题目：0单选 1多选 2问答 3星评
 */
public class Question implements Serializable {
    private Integer qId;
    /**
     * A plain int, so an unset type reads as 0, the single-choice code.
     */
    private int qType;
    private String qContent;
    /**
     * Also an int defaulting to 0, so a question is optional unless isMust is set to 1.
     */
    private int isMust;//1必答
    private List<QuestionOption> options;
    private String uAnswer;//用户答案：选项id以逗号连接、文字或星级
    /**
     * Kept as the received string, not as a number.
     */
    private String averageScore;
    private List<ReplyAnswer> replyAnswers;

    public Integer getqId() {
        return qId;
    }

    public void setqId(Integer qId) {
        this.qId = qId;
    }

    public int getqType() {
        return qType;
    }

    public void setqType(int qType) {
        this.qType = qType;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    public int getIsMust() {
        return isMust;
    }

    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    public String getuAnswer() {
        return uAnswer;
    }

    public void setuAnswer(String uAnswer) {
        this.uAnswer = uAnswer;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public List<ReplyAnswer> getReplyAnswers() {
        return replyAnswers;
    }

    public void setReplyAnswers(List<ReplyAnswer> replyAnswers) {
        this.replyAnswers = replyAnswers;
    }
}
