/*
 * Serializable question as it arrives in an exam paper's questionList: id, content, analysis,
 * numeric type with a display label, order, full and earned score, the user's answers, the options
 * with their flags, the true answers, the blank count and media addresses. Its fields cover much
 * of what ExamDetailModel holds under other names, such as questionContent against text and qType
 * against type. Every field is read and written through plain accessors without checks.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;
import java.util.List;

// 试卷中的一道试题（questionList 的元素）
public class ExamPaper implements Serializable {

    private int questionId;
    private String questionAnalysis;
    private String questionContent;
    private int qType;//1:问答题 2:单选题 3:多选题 4:判断题 5:填空题 6:完型填空
    /**
     * Display label for qType, kept as its own string instead of being derived from the number.
     */
    private String qTypeShow;
    /**
     * Position of the question in the paper.
     */
    private int questionOrder;
    /**
     * Boxed, so a missing full score is null and not 0.
     */
    private Integer score;
    /**
     * Boxed Double, so null (not scored) differs from 0.0 and fractional marks are kept.
     */
    private Double myScore;
    /**
     * The user's answers, one string per entry.
     */
    private List<String> userAnswer;
    /**
     * Options of the question, each with its own correctness flag and order.
     */
    private List<QuestionAnswer> questionAnswer;
    /**
     * Correct answers as strings, a list because multiple-choice and fill-in questions can have
     * more than one.
     */
    private List<String> trueAnswers;
    /**
     * Number of blanks to show for a fill-in question.
     */
    private int fillBlankCount;
    /**
     * Holds every picture address in one String, unlike the two single-address media fields below.
     */
    private String picUrls;
    private String audioUrl;
    private String videoUrl;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionAnalysis() {
        return questionAnalysis;
    }

    public void setQuestionAnalysis(String questionAnalysis) {
        this.questionAnalysis = questionAnalysis;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public int getqType() {
        return qType;
    }

    public void setqType(int qType) {
        this.qType = qType;
    }

    public String getqTypeShow() {
        return qTypeShow;
    }

    public void setqTypeShow(String qTypeShow) {
        this.qTypeShow = qTypeShow;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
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

    public List<String> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(List<String> userAnswer) {
        this.userAnswer = userAnswer;
    }

    public List<QuestionAnswer> getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(List<QuestionAnswer> questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public List<String> getTrueAnswers() {
        return trueAnswers;
    }

    public void setTrueAnswers(List<String> trueAnswers) {
        this.trueAnswers = trueAnswers;
    }

    public int getFillBlankCount() {
        return fillBlankCount;
    }

    public void setFillBlankCount(int fillBlankCount) {
        this.fillBlankCount = fillBlankCount;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
