/*
 * Serializable holder for one downloaded course, its file list and two selection flags. It has no
 * logic beyond field access.
 */
package com.pelmevik.bosch.personal.bean;

import com.pelmevik.bosch.course.bean.Coursefile;

import java.io.Serializable;
import java.util.List;

/**
 * 本地已下载课程（course_download 表），photo 为本地封面路径
 */
public class DownloadCourse implements Serializable {
    /**
     * Boxed Integer fields start as null, so callers that unbox them must check first.
     */
    private Integer id;
    private Integer recordId;
    private String title;
    private String photo;
    private Integer count;
    private Integer downloadCount;
    private String size;
    /**
     * Serializing this object also serializes the list, so the list and each Coursefile in it must
     * be serializable too.
     */
    private List<Coursefile> coursefiles;
    /**
     * Primitive flags start as false and are serialized with the record because they are not
     * marked transient.
     */
    private boolean selected;
    private boolean showSelect;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getSize() {
        return size;
    }

    public List<Coursefile> getCoursefiles() {
        return coursefiles;
    }

    public void setCoursefiles(List<Coursefile> coursefiles) {
        this.coursefiles = coursefiles;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }
}
