/*
 * Serializable record of one course student: numeric id, real name and photo, each kept as-is
 * through a plain getter and setter pair; as a Serializable it can be placed in an Intent or
 * Bundle extra.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/** 课程学员 */
public class UserModel implements Serializable {
    /**
     * Fixed stamp for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private String realName;
    private String photo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
