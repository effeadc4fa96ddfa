/*
 * Ties one lesson resource id to its list of download URLs.
 */
package com.pelmevik.bosch.course.bean;

import java.util.List;

/** 一个课时资源的下载地址列表 */
public class CourseMulFile {
    private Integer resId;
    /**
     * May be null or empty; the list is stored and returned as given.
     */
    private List<String> urls;

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
