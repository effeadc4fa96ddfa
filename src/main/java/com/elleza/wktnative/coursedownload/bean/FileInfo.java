/*
 * Serializable description of one file to download: its id, source URL, target file name, and
 * owning course and lesson. Course and lesson ids are boxed Integers, so they may be null, and
 * unboxing an unset one into an int throws NullPointerException.
 */
package com.elleza.wktnative.coursedownload.bean;

import java.io.Serializable;

/**
 * 待下载的课件文件：id 为课件文件表的 id，fileName 为保存到课程下载目录的文件名
 */
public class FileInfo implements Serializable {
    private String id;
    private String url;
    private String fileName;
    private Integer courseId;
    private Integer lessonId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }
}
