/*
 * Serializable data holder for one playable courseware file. It names the file by course, lesson
 * and record ids and carries its display name, data and background paths, media type, resume
 * position and a selected flag. Each field has a plain getter and setter with no checks, so any
 * value, including a null path, is stored exactly as given.
 */
package com.elleza.coursewareplayer.bean;

import java.io.Serializable;

/**
 * 播放文件：type 0 图片、1 音频、2 视频、3 文档/网页；orderIndex 从 1 开始；duration 为已播放位置
 */
public class PlayerItem implements Serializable {
    /**
     * All ids are primitive ints, so an item whose ids were never set reads 0 rather than null.
     */
    private int courseId;
    private int lessonId;
    private int recordId;
    private int orderIndex;
    private String name;
    private String dataPath;
    private String bgPath;
    private int type;
    private int duration;
    /**
     * Defaults to false; the class attaches no rule to it beyond its getter and setter.
     */
    private boolean selected;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
