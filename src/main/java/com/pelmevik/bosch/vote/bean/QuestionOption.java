/*
 * Holds one option of a choice question: the id that goes into the user's answer, the option text,
 * and the vote tally shown in the results.
 */
package com.pelmevik.bosch.vote.bean;

import java.io.Serializable;

/**
 * 题目选项；checked 只在本地记录用户的选择
 */
public class QuestionOption implements Serializable {
    private int id;
    private String content;
    private int count;//票数
    /**
     * VoteResultChoiceAdapter multiplies this by 100 and rounds it to show a whole-number percent.
     */
    private float percent;//得票比例 0~1
    /**
     * A serializable field, so the user's local choice goes along when the option is serialized.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
