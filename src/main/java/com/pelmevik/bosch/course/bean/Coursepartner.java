package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/** 课程合伙人信息，仅在 CourseInfoView 签名中出现 */
public class Coursepartner implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;
}
