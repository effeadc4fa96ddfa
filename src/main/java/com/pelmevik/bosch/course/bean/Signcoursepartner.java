/*
 * Serializable bean for one application record tied to a partner id. It holds the applicant's name
 * and phone, the requested level and major as free strings, the creator id, the creation time as
 * both a Date and a string, and a delete flag. Its getters and setters copy values without
 * checking them, so the phone format is not validated here.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.Date;

public class Signcoursepartner implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields default to 0 when unset, which looks the same as an explicit 0.
	 */
	private int Id;
	private int PartnerId;//合伙人Id
	private String SignName;//姓名
	private String SignPhone;//电话
	private String ApplyLevel;//申请等级
	private String ApplyMajor;//申请专业
	private int CreateUser;//创建用户Id
	/**
	 * This is a preformatted copy of the creation time that the caller keeps in step with
	 * CreateTime; the bean never converts between the two.
	 */
	private String createTimeStr;
	private Date CreateTime;//创建时间
	private int DeleteFlag;//删除标识
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public int getPartnerId() {
		return PartnerId;
	}
	public void setPartnerId(int partnerId) {
		this.PartnerId = partnerId;
	}
	public String getSignName() {
		return SignName;
	}
	public void setSignName(String signName) {
		this.SignName = signName;
	}
	public String getSignPhone() {
		return SignPhone;
	}
	public void setSignPhone(String signPhone) {
		this.SignPhone = signPhone;
	}
	public String getApplyLevel() {
		return ApplyLevel;
	}
	public void setApplyLevel(String applyLevel) {
		this.ApplyLevel = applyLevel;
	}
	public String getApplyMajor() {
		return ApplyMajor;
	}
	public void setApplyMajor(String applyMajor) {
		this.ApplyMajor = applyMajor;
	}
	public int getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(int createUser) {
		this.CreateUser = createUser;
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
	public int getDeleteFlag() {
		return DeleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.DeleteFlag = deleteFlag;
	}
	
}
