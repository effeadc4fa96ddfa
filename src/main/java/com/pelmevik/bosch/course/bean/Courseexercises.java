/*
 * Serializable exercise record linked to a course and a chapter by int ids. It keeps Date
 * timestamps alongside separate string forms, plus four boolean flags. Ids, counters and flags are
 * primitive, so unset values read 0 or false; only the Strings and Dates can be null. Accessors
 * only copy fields, so nothing derives createTimeStr from CreateTime, and both must be set if both
 * are needed.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.Date;

public class Courseexercises implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The field names start with a capital letter. setId assigns Id = id without "this." and this
	 * works because Java names are case-sensitive, so the parameter does not hide the field.
	 */
	private int Id;
	private String Name;
    private String Description;
    private int CourseId;
	private int ChapterId;
    private int Online;
    private int CreateUser;
    /**
     * CreateTime and createTimeStr are separate fields, so setting one leaves the other unchanged.
     * The same holds for LastUpdateTime and lastUpdateTimeStr.
     */
    private Date CreateTime;
    private String createTimeStr;
    private Date LastUpdateTime;
    private String lastUpdateTimeStr;
    private int DeleteFlag;
    
    /**
     * These flags are explicitly set to false. Their accessors drop the "is" prefix, as in
     * CourseChapter.
     */
    private boolean isOnly = false;
    private boolean isHeader = false;
    private boolean isFirstLesson = false;
    private boolean isLastLesson = false;
    
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getCourseId() {
		return CourseId;
	}
	public void setCourseId(int courseId) {
		CourseId = courseId;
	}
	public int getChapterId() {
		return ChapterId;
	}
	public void setChapterId(int chapterId) {
		ChapterId = chapterId;
	}
	public int getOnline() {
		return Online;
	}
	public void setOnline(int online) {
		Online = online;
	}
	
	public int getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(int createUser) {
		CreateUser = createUser;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}	
	/**
	 * Returns the stored Date reference. Date is mutable, so a caller changing the returned object
	 * changes this exercise's creation time.
	 */
	public Date getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	
	public String getLastUpdateTimeStr() {
		return lastUpdateTimeStr;
	}
	public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
		this.lastUpdateTimeStr = lastUpdateTimeStr;
	}
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public int getDeleteFlag() {
		return DeleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		DeleteFlag = deleteFlag;
	}
	
	public boolean isOnly() {
		return isOnly;
	}
	public void setOnly(boolean only) {
		isOnly = only;
	}
	public boolean isHeader() {
		return isHeader;
	}
	public void setHeader(boolean header) {
		isHeader = header;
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
	
	
}
