/*
 * Extends CourseChapter, inheriting all of its fields and flags, and adds lesson and exercise
 * lists with matching counts. The counts are primitive ints stored apart from the lists, so
 * lessonCount only equals lessons.size() if the caller sets both. For example, three lessons with
 * no call to setLessonCount still report 0.
 */
package com.pelmevik.bosch.course.bean;

import java.util.List;

public class CoursechapterView extends CourseChapter {

	private static final long serialVersionUID = 1L;
	
	private int lessonCount;
	private List<Courselesson> lessons;
	/**
	 * exerciseCount is likewise independent of exercises, and it reads 0 until set even when the
	 * list is filled.
	 */
	private int exerciseCount;
	private List<Courseexercises> exercises;

	public int getLessonCount() {
		return lessonCount;
	}

	public void setLessonCount(int lessonCount) {
		this.lessonCount = lessonCount;
	}

	public List<Courselesson> getLessons() {
		return lessons;
	}

	public void setLessons(List<Courselesson> lessons) {
		this.lessons = lessons;
	}

	public int getExerciseCount() {
		return exerciseCount;
	}

	public void setExerciseCount(int exerciseCount) {
		this.exerciseCount = exerciseCount;
	}

	public List<Courseexercises> getExercises() {
		return exercises;
	}

	public void setExercises(List<Courseexercises> exercises) {
		this.exercises = exercises;
	}
}
