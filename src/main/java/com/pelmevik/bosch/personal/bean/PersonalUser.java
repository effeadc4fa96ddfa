/*
 * Serializable profile record with getters and setters only. Every field is a String except the
 * two unread counters, so values such as joinTime stay as received text and are never parsed here.
 */
package com.pelmevik.bosch.personal.bean;

import java.io.Serializable;

/**
 * 用户详情（/GetUserDetail.html 的 data），uCount/sCount 为未读站内信/系统通知数
 */
public class PersonalUser implements Serializable {
    private String photo;
    private String realName;
    /**
     * Boxed, so either counter can be null; summing or comparing the counters needs a null check
     * to avoid a NullPointerException on unboxing.
     */
    private Integer uCount;
    private Integer sCount;
    private String userName;
    private String phone;
    private String email;
    private String sex;
    private String deptName;
    private String postName;
    private String joinTime;
    private String workAddress;
    private String userCode;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * The accessor names keep the field's lowercase second letter (getuCount, not getUCount).
     * Reflection-based bean mapping derives property names from accessors, so renaming either side
     * can change the match.
     */
    public Integer getuCount() {
        return uCount;
    }

    public void setuCount(Integer uCount) {
        this.uCount = uCount;
    }

    public Integer getsCount() {
        return sCount;
    }

    public void setsCount(Integer sCount) {
        this.sCount = sCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
