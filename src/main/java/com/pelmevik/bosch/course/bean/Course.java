/*
 * Serializable record of one course's details, held as plain fields with one getter and one setter
 * each, plus a no-argument constructor. No method computes or checks anything, so every getter
 * returns exactly the last value set. The boxed Integer fields are null until set, while courseId
 * (int) and courseCommentScore (float) start at 0. Callers must null-check the boxed fields before
 * unboxing them. The students list is kept and handed out by reference, so a change made through
 * either side is seen by the other.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized Course data written earlier still be read while the
	 * field layout stays compatible. An incompatible change to the fields without changing this
	 * value can make deserialization fail.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * This is a primitive int, so an id that was never set reads as 0 rather than null, and 0
     * cannot be told apart from a missing id.
     */
    private int courseId;//	课程编号
    private	String  courseName;//	课程名称
    private Integer wareCount;//	课件数量
    private	String  frontImg;//	封面地址
    private Integer learnUserCount;//	学习人数
    private Integer collectUserCount;//	收藏人数
    /**
     * This is a primitive float, unlike the boxed counters around it, so an unset score reads as
     * 0.0 instead of null.
     */
    private	float courseCommentScore;//	点评分数
    private Integer courseCommentUserCount;//	点评人数
    private Integer recordId;

    private	String outline;//大纲
    private Integer commentCount;
    private	String tags;
    private Integer learnScore;
    private Integer chapterCount;
    private String teacher;
    /**
     * The list is null until setStudents is called and is stored exactly as given.
     */
    private List<UserModel> students;
    private Integer progress;
    private Integer isCollect;
    private Integer myCourseCommentScore;
    /**
     * Both timestamps are kept only as ready-made strings. Nothing here parses or formats them, so
     * each holds whatever text the setter received.
     */
    private	String  lastUpdateTimeStr;
    private	String  createTimeStr;

	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getFrontImg() {
		return frontImg;
	}
	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}
	public Integer getWareCount() {
		return wareCount;
	}
	public void setWareCount(Integer wareCount) {
		this.wareCount = wareCount;
	}
	public Integer getLearnUserCount() {
		return learnUserCount;
	}
	public void setLearnUserCount(Integer learnUserCount) {
		this.learnUserCount = learnUserCount;
	}
	public Integer getCollectUserCount() {
		return collectUserCount;
	}
	public void setCollectUserCount(Integer collectUserCount) {
		this.collectUserCount = collectUserCount;
	}
	public Integer getCourseCommentUserCount() {
		return courseCommentUserCount;
	}
	public void setCourseCommentUserCount(Integer courseCommentUserCount) {
		this.courseCommentUserCount = courseCommentUserCount;
	}
	public String getLastUpdateTimeStr() {
		return lastUpdateTimeStr;
	}
	public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
		this.lastUpdateTimeStr = lastUpdateTimeStr;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public float getCourseCommentScore() {
		return courseCommentScore;
	}
	public void setCourseCommentScore(float courseCommentScore) {
		this.courseCommentScore = courseCommentScore;
	}
	public Integer getRecordId() {
		return recordId;
	}
	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}

	/**
	 * The super() call only runs Object's constructor, so every field keeps its default: null for
	 * references and boxed numbers, 0 for courseId and courseCommentScore.
	 */
	public Course() {
		super();
	}
	public String getOutline() {
		return outline;
	}
	public void setOutline(String outline) {
		this.outline = outline;
	}

	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public Integer getLearnScore() {
		return learnScore;
	}
	public void setLearnScore(Integer learnScore) {
		this.learnScore = learnScore;
	}

	public Integer getChapterCount() {
		return chapterCount;
	}
	public void setChapterCount(Integer chapterCount) {
		this.chapterCount = chapterCount;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	/**
	 * Returns the stored list itself, not a copy, so edits made by the caller change this course's
	 * list.
	 */
	public List<UserModel> getStudents() {
		return students;
	}
	/**
	 * Stores the reference as given, with no defensive copy. A null argument is kept as null.
	 */
	public void setStudents(List<UserModel> students) {
		this.students = students;
	}
	public Integer getProgress() {
		return progress;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}
	/**
	 * isCollect is an Integer rather than a boolean, so its accessor pair is
	 * getIsCollect/setIsCollect, and it reads null until set.
	 */
	public Integer getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(Integer isCollect) {
		this.isCollect = isCollect;
	}
	public Integer getMyCourseCommentScore() {
		return myCourseCommentScore;
	}
	public void setMyCourseCommentScore(Integer myCourseCommentScore) {
		this.myCourseCommentScore = myCourseCommentScore;
	}

}
