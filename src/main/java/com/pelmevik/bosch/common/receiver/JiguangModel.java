/*
 * Serializable holder for one chat entry carried in a push custom message: a numeric type, the
 * sender's user id, real name and photo, the text content, a time string and a time length. It
 * only stores and returns values. All fields are boxed or references, so any of them may be null
 * until it is set.
 */
package com.pelmevik.bosch.common.receiver;

import java.io.Serializable;

/**
 * 极光推送自定义消息中的一条聊天内容
 */
public class JiguangModel implements Serializable {

    /**
     * Numeric kind of the entry. The codes are not defined in this class, so callers must agree on
     * them.
     */
    private Integer type;
    private String photo;
    /**
     * Boxed Integer, so an absent length stays null instead of reading as 0.
     */
    private Integer timeLength;
    private String content;
    private String realName;
    private Integer userId;
    private String time;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
