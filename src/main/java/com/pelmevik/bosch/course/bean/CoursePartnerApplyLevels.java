/*
 * Serializable id and name pair for a level or specialty that a course applies to.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/** 课程适用的等级/专业 */
public class CoursePartnerApplyLevels implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * Display text; the id is what identifies the entry.
     */
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
