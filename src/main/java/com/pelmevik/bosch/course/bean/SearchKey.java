/*
 * One popular search term, held as its keyName string.
 */
package com.pelmevik.bosch.course.bean;

/** 热门搜索词 */
public class SearchKey {
    private String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
