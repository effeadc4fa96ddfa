/*
 * One message of a customer service conversation: id, sender's id, name and photo, content,
 * message type, time and length. All number fields are boxed, so each can be null when absent.
 */
package com.pelmevik.bosch.index.bean;

/**
 * 客服对话中的一条消息，type: 0 文字, 1 图片, 2 视频, 3 语音
 */
public class ReplyChat {

    private Integer id;
    private String realName;
    /**
     * Message body; its meaning depends on type as listed in the class comment.
     */
    private String content;
    private Integer userId;
    private Integer type;
    private String photo;
    /**
     * Time kept as a String, stored without parsing.
     */
    private String time;
    /**
     * Length of the message, mainly for voice messages; null when absent.
     */
    private Integer timeLength;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }
}
