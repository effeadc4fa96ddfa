/*
 * Serializable state of one option or blank within a question on the answering screen: its id,
 * display text, whether it is the right one, its order, whether the user ticked it, and the text
 * the user typed. The essay fragment writes typed text into myAnswer on each keystroke and reads
 * it back when a row is redrawn.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;

// 试题的一个选项或填空
public class ExamDetailAnswerModel implements Serializable {

    private int id;
    private String text;
    /**
     * Right-answer flag for this option, written through setIsRight and read through isRight.
     */
    private boolean isRight;
    private int blankIndex;
    private int orderIndex;
    /**
     * Selection state of the option, kept here so it survives row recycling and serialization.
     */
    private boolean isChecked;
    /**
     * Begins empty instead of null, so a row the user never typed in still binds to an EditText
     * without a null value.
     */
    private String myAnswer = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public void setBlankIndex(int blankIndex) {
        this.blankIndex = blankIndex;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }
}
