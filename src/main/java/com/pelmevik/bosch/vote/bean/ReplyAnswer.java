/*
 * Holds one reply's text; VoteAnswerAdapter shows each ReplyAnswer as one row.
 */
package com.pelmevik.bosch.vote.bean;

import java.io.Serializable;

/**
 * 问答题的其他用户回答
 */
public class ReplyAnswer implements Serializable {
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
