/*
 * Serializable notice record holding metadata, an image reference and an HTML body. It only stores
 * values, and callers do any rendering.
 */
package com.pelmevik.bosch.personal.bean;

import java.io.Serializable;

/**
 * 通知公告，content 为 HTML 正文
 */
public class PersonalUserNotes implements Serializable {
    private Integer noteId;
    private String title;
    private String publishTime;
    private String sortName;
    /**
     * Holds markup rather than plain text, so putting it directly into a TextView shows the tags
     * unless it goes through an HTML parser such as Html.fromHtml.
     */
    private String content;
    private String imageUrl;

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
