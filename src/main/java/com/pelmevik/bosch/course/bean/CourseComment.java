/*
 * Serializable course comment holding the course id, the comment text, score, commenter's real
 * name and photo, and the comment time.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/** 课程评论 */
public class CourseComment implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer courseId;
    private String comment;
    /**
     * Kept as a String, so callers must parse it before doing any arithmetic or comparison.
     */
    private String commentScore;
    private String realName;
    /**
     * Stored as text; no date parsing happens here.
     */
    private String commentTime;
    private String photo;

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
