/*
 * Plain holder for one course-record row. It is not Serializable, and its int fields read as 0
 * rather than null when never set.
 */
package com.pelmevik.bosch.personal.bean;

/**
 * 学习记录（/GetMyCourseRecordList.html），learnProcess 为百分比
 */
public class PersonalStudyCourse {
    private int courseId;
    private String courseName;
    private String frontUrl;
    /**
     * Nothing here clamps the value, so any range check belongs to whoever sets or displays it.
     */
    private int learnProcess;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public int getLearnProcess() {
        return learnProcess;
    }

    public void setLearnProcess(int learnProcess) {
        this.learnProcess = learnProcess;
    }
}
