/*
 * Serializable course category that nests subcategories in children. all flags an entry that is
 * not a real category.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.List;

/** 课程分类，children 为子分类；all 标记合成的“更多”项 */
public class CourseCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;
    private Integer courseCount;
    /**
     * May be null; each child is itself a CourseCategory, so the tree can be any depth.
     */
    private List<CourseCategory> children;
    /**
     * Primitive, so it defaults to false for categories that never set it.
     */
    private boolean all;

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

    public Integer getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(Integer courseCount) {
        this.courseCount = courseCount;
    }

    public List<CourseCategory> getChildren() {
        return children;
    }

    public void setChildren(List<CourseCategory> children) {
        this.children = children;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
