/*
 * Serializable record of one chapter. It combines boxed data fields, a list of Coursefile, and
 * five boolean flags (isOnly, isFirstLesson, isLastLesson, isSelected, isShowSelect) that default
 * to false. Each accessor reads or writes a single field. Nothing here keeps the flags consistent
 * with each other or with the file list, so code that sets one flag must set any related flags
 * itself. CoursechapterView extends this class to add lesson and exercise lists.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseChapter implements Serializable {
	/**
	 * CoursechapterView declares its own serialVersionUID, because each serializable class's
	 * version is checked separately.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * orderIndex and order are two separate fields. Setting one never updates the other, so code
     * that sorts chapters must use the same one that the producer filled in.
     */
    private	Integer orderIndex;
    /**
     * progressPercent is a String while progress is an Integer. They are stored independently, so
     * nothing keeps the percentage text in step with the number.
     */
    private	String  progressPercent;
    private	Integer order;
    private	String  name;
    private String coursePicUrl;
    private	Integer progress;
    private Integer status;
    private	Integer downloadCount;
    private	Integer canLearn;
    private	Integer type;
    private	Integer wareType;
    /**
     * allowTimes is a primitive float among boxed fields, so it reads 0.0 when unset instead of
     * null. The related passScore and testTimes fields are Strings, not numbers.
     */
    private	float allowTimes;
    private	Integer timeLength;
    private	String passScore;
    private	String testTimes;
    private	Integer isCanGo;
    /**
     * Because the field is named getScore, the JavaBean accessors become getGetScore and
     * setGetScore.
     */
    private	Integer getScore;
    private	Integer resourceId;
    private	Integer isOver;
    private	Integer recordId;
    private	Integer isCurr;
    private	String courseName;
    private	Integer courseId;
    private	Integer count;
    private	String chapterName;
    
    /**
     * For these boolean flags the accessors drop the "is" prefix (isOnly()/setOnly()), so JavaBean
     * introspection sees properties named only, firstLesson, lastLesson, selected and showSelect.
     */
    private boolean isOnly = false;
    private boolean isFirstLesson = false;
    private boolean isLastLesson = false;
    private boolean isSelected = false;
    /**
     * It has no initializer, but as a primitive boolean it still starts as false, like the flags
     * above.
     */
    private boolean isShowSelect;
    
    /**
     * The list is null until setCourseFiles is called and is stored by reference.
     */
    private	List<Coursefile> courseFiles;

	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getWareType() {
		return wareType;
	}
	public void setWareType(Integer wareType) {
		this.wareType = wareType;
	}
	public float getAllowTimes() {
		return allowTimes;
	}
	public void setAllowTimes(float allowTimes) {
		this.allowTimes = allowTimes;
	}
	public Integer getCanLearn() {
		return canLearn;
	}
	public void setCanLearn(Integer canLearn) {
		this.canLearn = canLearn;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public Integer getGetScore() {
		return getScore;
	}
	public void setGetScore(Integer getScore) {
		this.getScore = getScore;
	}
	public Integer getIsCanGo() {
		return isCanGo;
	}
	public void setIsCanGo(Integer isCanGo) {
		this.isCanGo = isCanGo;
	}
	public Integer getIsOver() {
		return isOver;
	}
	public void setIsOver(Integer isOver) {
		this.isOver = isOver;
	}
	public String getPassScore() {
		return passScore;
	}
	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}

	public Integer getProgress() {
		return progress;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}
	
	public String getProgressPercent() {
		return progressPercent;
	}
	public void setProgressPercent(String progressPercent) {
		this.progressPercent = progressPercent;
	}
	public Integer getResourceId() {
		return resourceId;
	}
	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}
	
	public String getTestTimes() {
		return testTimes;
	}
	public void setTestTimes(String testTimes) {
		this.testTimes = testTimes;
	}
	public Integer getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(Integer timeLength) {
		this.timeLength = timeLength;
	}
	
	public boolean isFirstLesson() {
		return isFirstLesson;
	}
	public void setFirstLesson(boolean firstLesson) {
		isFirstLesson = firstLesson;
	}
	public boolean isLastLesson() {
		return isLastLesson;
	}
	public void setLastLesson(boolean lastLesson) {
		isLastLesson = lastLesson;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	public Integer getIsCurr() {
		return isCurr;
	}
	public void setIsCurr(Integer isCurr) {
		this.isCurr = isCurr;
	}
	public boolean isOnly() {
		return isOnly;
	}
	public void setOnly(boolean only) {
		isOnly = only;
	}
	
	public String getCoursePicUrl() {
		return coursePicUrl;
	}
	public void setCoursePicUrl(String coursePicUrl) {
		this.coursePicUrl = coursePicUrl;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getCourseId() {
		return courseId;
	}
	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller are visible in this chapter.
	 */
	public List<Coursefile> getCourseFiles() {
		return courseFiles;
	}
	public void setCourseFiles(List<Coursefile> courseFiles) {
		this.courseFiles = courseFiles;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Integer getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(Integer downloadCount) {
		this.downloadCount = downloadCount;
	}


	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public boolean isShowSelect() {
		return isShowSelect;
	}

	public void setShowSelect(boolean showSelect) {
		isShowSelect = showSelect;
	}

	public Integer getRecordId() {
		return recordId;
	}

	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}
}
