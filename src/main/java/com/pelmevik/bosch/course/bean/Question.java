/*
 * Serializable, mutable bean for one question record. It holds the school, the type as both an int
 * and a display string, the difficulty, tags, stem text, option content, media URLs, answer
 * analysis, audit fields, a delete flag and a parent id. Every field has a plain getter/setter
 * pair that copies the value with no validation or conversion, so paired forms such as
 * QuestionType/QuestionTypeStr or CreateTime/createTimeStr never update each other. QuestionView
 * extends this class to carry the options and answers.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 问题类（编辑版）
 *
 */
public class Question implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay compatible; QuestionView declares its own
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Like every int field here, this is 0 until it is set, so 0 cannot be told apart from "not
	 * set".
	 */
	private int Id;//主键Id
		
	private int SchoolId;//学校Id
	
	/**
	 * The setter accepts any int; this bean assigns no meaning or range to the value.
	 */
	private int FromWhere;
	
	/**
	 * The numeric type and QuestionTypeStr are stored separately, and setting one leaves the other
	 * unchanged.
	 */
	private int QuestionType;
	
	private String QuestionTypeStr;

	private int DifficultyLevel;//难度系数

	private String Tags;//标签
	
	private String Text;//题干
	
	private String Content;//选择题

	/**
	 * The comma-joined list is kept as one string; splitting it, and handling null or empty
	 * values, is left to callers.
	 */
	private String PicUrls;//图片url，多张图片英文逗号连接
	
	private String AudioUrl;//音频Url

	private String AnalysisContent;//答案解析
	
	private String AnalysisText;
	
	private String AnalysisPicUrls;//多张图片英文逗号连接

	private Date CreateTime;

	/**
	 * This holds a string already formatted by the caller; it is never derived from CreateTime.
	 */
	private String createTimeStr;
	
	private int CreateUser;
    
	private Date LastUpdateTime;
	/**
	 * Like createTimeStr, this is independent of LastUpdateTime and must be set on its own.
	 */
	private String lastUpdateTimeStr;
	
	private int LastUpdateUser;
			
	/**
	 * Any int is accepted; nothing in this bean filters out records whose flag is set.
	 */
	private int DeleteFlag;
	
	private int ParentId;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	
	public int getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(int schoolId) {
		this.SchoolId = schoolId;
	}
	public int getFromWhere() {
		return FromWhere;
	}
	public void setFromWhere(int fromWhere) {
		this.FromWhere = fromWhere;
	}
	public int getQuestionType() {
		return QuestionType;
	}
	public void setQuestionType(int questionType) {
		this.QuestionType = questionType;
	}	
	public String getQuestionTypeStr() {
		return QuestionTypeStr;
	}
	public void setQuestionTypeStr(String questionTypeStr) {
		// The parameter differs from the field only in case, and Java is case-sensitive, so the
		// unqualified assignment still writes the field.
		QuestionTypeStr = questionTypeStr;
	}
	public int getDifficultyLevel() {
		return DifficultyLevel;
	}
	public void setDifficultyLevel(int difficultyLevel) {
		this.DifficultyLevel = difficultyLevel;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		this.Tags = tags;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		this.Text = text;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public String getPicUrls() {
		return PicUrls;
	}
	public void setPicUrls(String picUrls) {
		this.PicUrls = picUrls;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.AudioUrl = audioUrl;
	}
	public String getAnalysisContent() {
		return AnalysisContent;
	}
	public void setAnalysisContent(String analysisContent) {
		this.AnalysisContent = analysisContent;
	}
	public String getAnalysisText() {
		return AnalysisText;
	}
	public void setAnalysisText(String analysisText) {
		this.AnalysisText = analysisText;
	}
	public String getAnalysisPicUrls() {
		return AnalysisPicUrls;
	}
	public void setAnalysisPicUrls(String analysisPicUrls) {
		this.AnalysisPicUrls = analysisPicUrls;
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
		this.CreateTime = createTime;
	}	
	public int getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(int createUser) {
		this.CreateUser = createUser;
	}
	public String getLastUpdateTimeStr() {
		return lastUpdateTimeStr;
	}
	/**
	 * The parameter spelling differs from the field's, but the value is copied unchanged into
	 * lastUpdateTimeStr.
	 */
	public void setLastUpdateTimeStr(String lastUpdatetimeStr) {
		this.lastUpdateTimeStr = lastUpdatetimeStr;
	}
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.LastUpdateTime = lastUpdateTime;
	}
	public int getLastUpdateUser() {
		return LastUpdateUser;
	}
	public void setLastUpdateUser(int lastUpdateUser) {
		this.LastUpdateUser = lastUpdateUser;
	}
	public int getDeleteFlag() {
		return DeleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.DeleteFlag = deleteFlag;
	}
	public int getParentId() {
		return ParentId;
	}
	public void setParentId(int parentId) {
		this.ParentId = parentId;
	}
	
}
