/*
 * Answer to a question: the question id it answers, its text, the answerer's real name and photo,
 * and the time answered.
 */
package com.pelmevik.bosch.course.bean;

/** 提问的回答 */
public class CourseQuestionAnswer {
    /**
     * Links this answer back to CourseQuestion.questionId.
     */
    private Integer questionId;
    private String content;
    private String realname;
    /**
     * Time stored as text, with no parsing.
     */
    private String answerTime;
    private String photo;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
