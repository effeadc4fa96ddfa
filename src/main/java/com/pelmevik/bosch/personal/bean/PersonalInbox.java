/*
 * Serializable message record that the system-notice list passes whole to the detail screen as the
 * "data" intent extra.
 */
package com.pelmevik.bosch.personal.bean;

import java.io.Serializable;

/**
 * 站内信/系统通知（recStatus 为 1 表示已读），selected/showSelect 仅用于列表编辑
 */
public class PersonalInbox implements Serializable {
    /**
     * The list screen joins this id into a comma-separated string for deletion, and the detail
     * screen requests the message by it.
     */
    private Integer messageId;
    /**
     * Boxed, so it can be null until set; the notice list sets it to 1 locally when the detail
     * screen returns RESULT_OK.
     */
    private Integer recStatus;
    private String title;
    private String createTime;
    private String sendUserRealName;
    private String messageContent;
    /**
     * Both flags default to false and are serialized along with the server fields because neither
     * is transient.
     */
    private boolean selected;
    private boolean showSelect;

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getRecStatus() {
        return recStatus;
    }

    public void setRecStatus(Integer recStatus) {
        this.recStatus = recStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSendUserRealName() {
        return sendUserRealName;
    }

    public void setSendUserRealName(String sendUserRealName) {
        this.sendUserRealName = sendUserRealName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }
}
