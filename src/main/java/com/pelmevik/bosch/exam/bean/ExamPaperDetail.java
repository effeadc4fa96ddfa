/*
 * Serializable pair of a list of ExamPaper items and a boxed leftLength, both stored and returned
 * as given with no checks.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;
import java.util.List;

// 考试试卷信息
public class ExamPaperDetail implements Serializable {

    private List<ExamPaper> questionList;
    /**
     * Boxed, so it may be null, and unboxing it then throws.
     */
    private Integer leftLength;

    public List<ExamPaper> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<ExamPaper> questionList) {
        this.questionList = questionList;
    }

    public Integer getLeftLength() {
        return leftLength;
    }

    public void setLeftLength(Integer leftLength) {
        this.leftLength = leftLength;
    }
}
