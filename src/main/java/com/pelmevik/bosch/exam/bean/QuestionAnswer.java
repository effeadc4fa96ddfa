/*
 * Serializable option of a question from questionAnswer: id, content, correctness flag and display
 * order, held through plain accessors.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;

// 试题的选项（questionAnswer 的元素）
public class QuestionAnswer implements Serializable {

    /**
     * Identifies the option, separately from its display order.
     */
    private int optionId;
    private String answerContent;
    private int answerFlag;//非0为正确答案
    /**
     * Display position of the option within its question.
     */
    private int order;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public int getAnswerFlag() {
        return answerFlag;
    }

    public void setAnswerFlag(int answerFlag) {
        this.answerFlag = answerFlag;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
