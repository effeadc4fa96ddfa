/*
 * Two-field holder with no logic. Unlike several sibling records it is not Serializable, so it
 * cannot travel as a Serializable intent extra.
 */
package com.pelmevik.bosch.personal.bean;

/**
 * 通知公告分类（/GetNoteSorts.html）
 */
public class PersonalNotes {
    private Integer id;
    private String sortName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
