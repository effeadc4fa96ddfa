/*
 * Holds one parsed vote question and its choices. Both this class and the inner choice class
 * expose setters only.
 */
package com.pelmevik.bosch.vote.model;

import java.util.List;

/**
 * VoteUtil 解析出的投票题目及其选项
 */
public class VoteDetailModel {
    private int id;
    private String text;
    private int type;
    private List<VoteDetailChoiceModel> choices;

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChoices(List<VoteDetailChoiceModel> choices) {
        this.choices = choices;
    }

    /**
     * A non-static inner class, so each choice must be created from an existing model, as
     * model.new VoteDetailChoiceModel().
     */
    public class VoteDetailChoiceModel {
        private int id;
        private int voteCount;
        private String answer;

        public void setId(int id) {
            this.id = id;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
