/*
 * Serializable question on a course, with its id, course and courseware ids, the question text,
 * the asker's real name and photo, the time asked and an answer count.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/** 课程问答的提问 */
public class CourseQuestion implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer questionId;
    private Integer courseId;
    /**
     * Courseware the question is attached to; null when unset.
     */
    private Integer wareId;
    private String question;
    private String realname;
    /**
     * Time stored as text. The getter and setter are named getqTime and setqTime from the field
     * name.
     */
    private String qTime;
    private String photo;
    /**
     * Answer count kept as a String; parse it before any numeric use.
     */
    private String answerCount;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getWareId() {
        return wareId;
    }

    public void setWareId(Integer wareId) {
        this.wareId = wareId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getqTime() {
        return qTime;
    }

    public void setqTime(String qTime) {
        this.qTime = qTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }
}
