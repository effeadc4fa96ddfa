/*
 * Serializable record of one lesson. It holds int ids linking it to a course and chapter, two
 * ordering values, Date timestamps with separate string forms, a list of Coursefile, counters, and
 * seven boolean flags. Almost every field is primitive, so unset values read 0 or false; only the
 * strings, dates and list can be null. Each accessor copies one field and keeps no link between
 * fields. For example, isDownloaded is not derived from downloadCount, and count is not derived
 * from the file list.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Courselesson implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Capitalized and lowercase field names are mixed. Some setters write this.Id = id and others
	 * write Online = online. Both forms reach the field, because the parameter differs in case.
	 */
	private int Id;
	private String Name;
    private String Description;
    private int CourseId;
	private int ChapterId;
	/**
	 * OrderIndex and chapterOrderIndex are stored separately. Nothing here combines them into a
	 * single order, so any sorting across chapters has to compare both values itself.
	 */
	private int OrderIndex;
    private int Online;
    private int CreateUser;
    private Date CreateTime;
    private String createTimeStr;
    private Date LastUpdateTime;
    private String lastUpdateTimeStr;
    private int DeleteFlag;
    
    /**
     * All seven flags default to false. Each changes only through its own setter, so isDownloaded,
     * for example, stays false even when downloadCount is above zero.
     */
    private boolean isOnly = false;
    private boolean isHeader = false;
    private boolean isFirstLesson = false;
    private boolean isLastLesson = false;
    private boolean isDownloaded = false;
    private boolean isSelected = false;
    private boolean isShowSelect = false;
    
    /**
     * The field is named coursefiles, so its accessors are getCoursefiles/setCoursefiles.
     * CourseChapter uses getCourseFiles with a capital F, so property-based copying between the
     * two classes will not match these names automatically.
     */
    private List<Coursefile> coursefiles;
    /**
     * count and downloadCount are primitive ints stored apart from coursefiles. A lesson with
     * three files still reports count 0 unless setCount(3) is called.
     */
    private int count;
    private int downloadCount;
    private int chapterOrderIndex;
    
    private String courseName;
    private String coursePicUrl;
    
    private String chapterName;

	/**
	 * status is a primitive int here but an Integer in CourseChapter, so an unset lesson status
	 * reads 0 where an unset chapter status reads null.
	 */
	private int status;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public int getCourseId() {
		return CourseId;
	}
	public void setCourseId(int courseId) {
		this.CourseId = courseId;
	}
	public int getChapterId() {
		return ChapterId;
	}
	public void setChapterId(int chapterId) {
		this.ChapterId = chapterId;
	}
	public int getOrderIndex() {
		return OrderIndex;
	}
	public void setOrderIndex(int orderIndex) {
		this.OrderIndex = orderIndex;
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
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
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
	public boolean isDownloaded() {
		return isDownloaded;
	}
	public void setDownloaded(boolean downloaded) {
		isDownloaded = downloaded;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCoursePicUrl() {
		return coursePicUrl;
	}
	public void setCoursePicUrl(String coursePicUrl) {
		this.coursePicUrl = coursePicUrl;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public int getChapterOrderIndex() {
		return chapterOrderIndex;
	}
	public void setChapterOrderIndex(int chapterOrderIndex) {
		this.chapterOrderIndex = chapterOrderIndex;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public boolean isShowSelect() {
		return isShowSelect;
	}
	public void setShowSelect(boolean showSelect) {
		isShowSelect = showSelect;
	}

	/**
	 * Returns the stored list itself, not a copy, and it is null until setCoursefiles is called.
	 */
	public List<Coursefile> getCoursefiles() {
		return coursefiles;
	}

	public void setCoursefiles(List<Coursefile> coursefiles) {
		this.coursefiles = coursefiles;
	}
}
