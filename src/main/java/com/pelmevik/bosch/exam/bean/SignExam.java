/*
 * Exam open for sign-up, extending ExamGradeList with the sign-up record id, the exam id and the
 * approval state, each kept as-is through plain accessors.
 */
package com.pelmevik.bosch.exam.bean;

// 可报名的考试：id 为报名记录（0 为未报名），twoApproval 1:通过 2:未通过 其他:待审批
public class SignExam extends ExamGradeList {

    private int id;
    /**
     * Boxed, so a missing exam id stays null instead of 0.
     */
    private Integer examinationId;
    /**
     * Per the class comment, only 1 and 2 are final states; every other value is read as still
     * waiting.
     */
    private int twoApproval;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(Integer examinationId) {
        this.examinationId = examinationId;
    }

    public int getTwoApproval() {
        return twoApproval;
    }

    public void setTwoApproval(int twoApproval) {
        this.twoApproval = twoApproval;
    }
}
