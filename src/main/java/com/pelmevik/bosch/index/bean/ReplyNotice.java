/*
 * Holder for the content of the latest customer service reply shown on the home page.
 */
package com.pelmevik.bosch.index.bean;

/**
 * 首页显示的最新客服回复
 */
public class ReplyNotice {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
