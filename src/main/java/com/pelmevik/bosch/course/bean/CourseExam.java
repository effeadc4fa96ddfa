/*
 * Serializable container that pairs an ExamPaperDetail with result figures, using plain getters
 * and setters only. Every field is boxed, so each one reads null until it is set. No
 * serialVersionUID is declared, so the JVM computes one from the class structure, and any change
 * to the fields changes it.
 */
package com.pelmevik.bosch.course.bean;

import com.pelmevik.bosch.exam.bean.ExamPaperDetail;

import java.io.Serializable;

public class CourseExam implements Serializable {

	/**
	 * These fields have no access modifier, so other classes in the same package can read and
	 * write them directly without going through the setters.
	 */
	ExamPaperDetail exampaper;
	Integer result;
	/**
	 * userScore and totalScore are independent values. Nothing here derives a ratio from them or
	 * relates one to the other.
	 */
	Double userScore;
	Double totalScore;
	Integer isPass;
	Integer leftTimes;
	
	public ExamPaperDetail getExampaper() {
		return exampaper;
	}
	public void setExampaper(ExamPaperDetail exampaper) {
		this.exampaper = exampaper;
	}
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	public Double getUserScore() {
		return userScore;
	}
	public void setUserScore(Double userScore) {
		this.userScore = userScore;
	}
	public Double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
	public Integer getIsPass() {
		return isPass;
	}
	public void setIsPass(Integer isPass) {
		this.isPass = isPass;
	}
	public Integer getLeftTimes() {
		return leftTimes;
	}
	public void setLeftTimes(Integer leftTimes) {
		this.leftTimes = leftTimes;
	}
	
	
	
	
}
