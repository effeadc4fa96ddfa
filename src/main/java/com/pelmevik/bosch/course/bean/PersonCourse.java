/*
 * Study-progress record tying a user to a course, a record and a courseware, with current and
 * total progress values.
 */
package com.pelmevik.bosch.course.bean;

/** 学习进度记录 */
public class PersonCourse {
    private Integer userId;
    private Integer courseId;
    private Integer recordId;
    private Integer wareId;
    /**
     * Boxed Integers, so progress and allProgress may be null; check them before comparing or
     * dividing.
     */
    private Integer progress;
    private Integer allProgress;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public Integer getWareId() {
        return wareId;
    }

    public void setWareId(Integer wareId) {
        this.wareId = wareId;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getAllProgress() {
        return allProgress;
    }

    public void setAllProgress(Integer allProgress) {
        this.allProgress = allProgress;
    }
}
