/*
 * Plain row of the exam list: exam id, title, question count, number of people, and the id of the
 * user's last finished attempt. It is not Serializable, so it cannot go into an Intent or Bundle
 * extra as a Serializable.
 */
package com.pelmevik.bosch.exam.bean;

// 考试列表的一行：lastDoneId 大于0表示已完成
public class ExamListModel {

    /**
     * Identifies the exam itself, unlike lastDoneId, which points at an attempt.
     */
    private int id;
    private int lastDoneId;
    private String title;
    /**
     * Number of questions in the exam, stored as given.
     */
    private int questionCount;
    /**
     * Number of people for the exam, stored as given.
     */
    private int peopleCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastDoneId() {
        return lastDoneId;
    }

    public void setLastDoneId(int lastDoneId) {
        this.lastDoneId = lastDoneId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }
}
