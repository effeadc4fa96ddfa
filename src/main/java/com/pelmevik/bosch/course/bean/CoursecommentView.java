/*
 * Adds a creator name and a photo string to CourseComment. The fields start with a capital letter,
 * so the setters can assign them without "this." because the lowercase parameter is a different
 * name.
 */
package com.pelmevik.bosch.course.bean;

public class CoursecommentView extends CourseComment {

	private static final long serialVersionUID = 1L;
	private String CreateName;
    private String CreatePhoto;

	public String getCreateName() {
		return CreateName;
	}

	public void setCreateName(String createName) {
		CreateName = createName;
	}

	public String getCreatePhoto() {
		return CreatePhoto;
	}

	public void setCreatePhoto(String createPhoto) {
		CreatePhoto = createPhoto;
	}
}
