/*
 * Immutable answer to one question for paper submission: the question id and the user's answers,
 * set once in the constructor and kept by reference.
 */
package com.pelmevik.bosch.exam.bean;

// 提交试卷时一道试题的答案
public class ExamSubmit {

    private int questionId;
    /**
     * The caller's array itself is stored, so changing it after construction changes what is
     * submitted.
     */
    private String[] userAnswer;

    public ExamSubmit(int questionId, String[] userAnswer) {
        this.questionId = questionId;
        this.userAnswer = userAnswer;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String[] getUserAnswer() {
        return userAnswer;
    }
}
