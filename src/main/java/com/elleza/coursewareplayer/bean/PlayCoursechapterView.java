/*
 * Chapter record extended with its lessons and their counts, inheriting every chapter property and
 * flag from PlayCoursechapter.
 */
package com.elleza.coursewareplayer.bean;

import java.util.List;

/**
 * Describe: 章实体类
 */
public class PlayCoursechapterView extends PlayCoursechapter {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; lessonCount and exerciseCount are stored separately and are not derived from
     * this list's size.
     */
    private List<PlayCourselesson> lessons;
    private int lessonCount;
    private int exerciseCount;

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public List<PlayCourselesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<PlayCourselesson> lessons) {
        this.lessons = lessons;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public void setExerciseCount(int exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

}
