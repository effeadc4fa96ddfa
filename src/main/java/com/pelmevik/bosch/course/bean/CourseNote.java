/*
 * Course note: its id, the author's user id, the course and courseware ids, the note text, an open
 * flag and the courseware name.
 */
package com.pelmevik.bosch.course.bean;

/** 课程笔记 */
public class CourseNote {
    private Integer noteId;
    private Integer userId;
    private Integer courseId;
    private Integer wareId;
    private String content;
    /**
     * Boxed Integer, so an unset value is null; the numeric codes are not defined here.
     */
    private Integer isOpen;
    /**
     * Display name that travels with wareId, so the note can show it without another lookup.
     */
    private String wareName;

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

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

    public Integer getWareId() {
        return wareId;
    }

    public void setWareId(Integer wareId) {
        this.wareId = wareId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }
}
