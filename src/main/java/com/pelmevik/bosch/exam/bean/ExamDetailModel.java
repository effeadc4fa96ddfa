/*
 * Serializable question as the answering and result screens use it: stem text, analysis, media
 * addresses, type, full score, the user's score and answers, and its options or blanks.
 * ExamResultAdapter reads type, myScore, rightAnswer and myAnswer to colour the answer sheet, and
 * the essay fragment reads answers for its rows and myAnswer when answers are shown. Every field
 * is set and read through plain accessors without checks.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;
import java.util.List;

// 答题界面使用的试题
public class ExamDetailModel implements Serializable {

    private int id;
    private String analysis;
    private String audioUrl;
    private String picUrl;
    private String videoUrl;
    private String text;
    /**
     * Type 1 is counted as right by ExamResultAdapter when myScore is above 0; other types are
     * judged by comparing rightAnswer with myAnswer.
     */
    private int type;
    private String typeStr;
    private int orderIndex;
    /**
     * Boxed, so an unset full score stays null instead of reading as 0.
     */
    private Integer score;
    /**
     * Boxed Double, so null (not graded) differs from 0.0 and half marks such as 1.5 are possible;
     * ExamResultAdapter checks for null before comparing it with 0.
     */
    private Double myScore;
    /**
     * One string per answer the user gave, separate from the single myAnswer string.
     */
    private List<String> userAnswerContent;
    /**
     * Options or blanks of the question; the essay fragment shows one input row per entry.
     */
    private List<ExamDetailAnswerModel> answers;
    /**
     * The user's whole answer as one string; ExamResultAdapter compares it with rightAnswer, and
     * the essay fragment shows it in its rows when answers are being viewed.
     */
    private String myAnswer;
    /**
     * The correct answer as one string; a null value makes a non-essay question count as wrong in
     * ExamResultAdapter.
     */
    private String rightAnswer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Double getMyScore() {
        return myScore;
    }

    public void setMyScore(Double myScore) {
        this.myScore = myScore;
    }

    public List<String> getUserAnswerContent() {
        return userAnswerContent;
    }

    public void setUserAnswerContent(List<String> userAnswerContent) {
        this.userAnswerContent = userAnswerContent;
    }

    public List<ExamDetailAnswerModel> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ExamDetailAnswerModel> answers) {
        this.answers = answers;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}
