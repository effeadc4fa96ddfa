/*
 * Holds two lists of CoursePartnerApplyLevels, applyMajors and applyLevels, that share the same
 * element type. No serialVersionUID is declared, so the computed one changes whenever the class
 * structure changes.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程适用范围
 *
 */
public class CoursePartnerExt implements Serializable {
	/**
	 * Both lists start as null and are stored and returned by reference, with no copying.
	 */
	private List<CoursePartnerApplyLevels> applyMajors;
	private List<CoursePartnerApplyLevels> applyLevels;
	
	public List<CoursePartnerApplyLevels> getApplyMajors() {
		return applyMajors;
	}
	public void setApplyMajors(List<CoursePartnerApplyLevels> applyMajors) {
		this.applyMajors = applyMajors;
	}
	public List<CoursePartnerApplyLevels> getApplyLevels() {
		return applyLevels;
	}
	public void setApplyLevels(List<CoursePartnerApplyLevels> applyLevels) {
		this.applyLevels = applyLevels;
	}
	
	
}
