/*
 * Groups one course with its list of chapters for download.
 */
package com.pelmevik.bosch.course.bean;

import java.util.List;

/** 下载用：课程及其章节 */
public class CourseDetail {
    private Course course;
    /**
     * May be null until it is set; callers should check before they iterate.
     */
    private List<CourseChapter> chapters;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<CourseChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<CourseChapter> chapters) {
        this.chapters = chapters;
    }
}
