/*
 * Serializable lesson file: either a download record whose id is a local UUID, or one playable
 * address. It holds course, lesson and record ids, a file type, URL and name, an order index and a
 * status.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/** 课时文件：下载记录（id 为本地 UUID）或播放用的一个地址 */
public class Coursefile implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * String id, unlike the Integer ids of the other fields.
     */
    private String id;
    private Integer courseId;
    private Integer lessonId;
    private Integer recordId;
    private Integer fileType;
    private String fileUrl;
    private String fileName;
    /**
     * Primitive, so it reads 0 when never assigned; only a getter is declared here.
     */
    private int orderIndex;
    /**
     * Primitive int, so it defaults to 0; the meaning of each value is not defined in this class.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
