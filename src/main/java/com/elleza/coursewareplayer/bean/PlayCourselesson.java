/*
 * Mutable lesson record with the same properties and view flags as PlayCoursechapter, minus the
 * single-entry only flag. It is Serializable and is held in the list returned by
 * PlayCoursechapterView.getLessons. It does not extend PlayCoursechapter, so a field added to the
 * chapter class does not appear here.
 */
package com.elleza.coursewareplayer.bean;

import java.io.Serializable;

/**
 * Describe: 课实体类
 */
public class PlayCourselesson implements Serializable {

    /**
     * Explicit serialization ID, independent of the one in PlayCoursechapter.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed fields are null when unset or missing from JSON; unboxing them without a check throws
     * NullPointerException.
     */
    private Integer order;
    private String name;
    private Integer type;
    private Integer wareType;
    /**
     * Primitive float, so it defaults to 0 and is never null.
     */
    private float allowTimes;
    private Integer canLearn;
    private String chapterName;
    private Integer getScore;
    private Integer isCanGo;
    private Integer isOver;
    /**
     * passScore, progressPercent and testTimes stay strings as received; nothing here parses them
     * as numbers.
     */
    private String passScore;
    private Integer progress;
    private String progressPercent;
    private Integer resourceId;
    private String testTimes;
    private Integer timeLength;

    /**
     * PlayerModel sets the matching flags only on PlayCoursechapter objects, so on lessons these
     * keep their false default unless a caller sets them.
     */
    private boolean isFirstLesson = false;
    private boolean isLastLesson = false;
    private boolean isSelected = false;
    /**
     * Boxed, unlike the neighbouring booleans, so it can be null as well as any integer.
     */
    private Integer isCurr;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getWareType() {
        return wareType;
    }

    public void setWareType(Integer wareType) {
        this.wareType = wareType;
    }

    public float getAllowTimes() {
        return allowTimes;
    }

    public void setAllowTimes(float allowTimes) {
        this.allowTimes = allowTimes;
    }

    public Integer getCanLearn() {
        return canLearn;
    }

    public void setCanLearn(Integer canLearn) {
        this.canLearn = canLearn;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getGetScore() {
        return getScore;
    }

    public void setGetScore(Integer getScore) {
        this.getScore = getScore;
    }

    public Integer getIsCanGo() {
        return isCanGo;
    }

    public void setIsCanGo(Integer isCanGo) {
        this.isCanGo = isCanGo;
    }

    public Integer getIsOver() {
        return isOver;
    }

    public void setIsOver(Integer isOver) {
        this.isOver = isOver;
    }

    public String getPassScore() {
        return passScore;
    }

    public void setPassScore(String passScore) {
        this.passScore = passScore;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(String progressPercent) {
        this.progressPercent = progressPercent;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public String getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(String testTimes) {
        this.testTimes = testTimes;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    /**
     * Under Jackson's accessor naming this is property firstLesson; lastLesson and selected below
     * follow the same pattern.
     */
    public boolean isFirstLesson() {
        return isFirstLesson;
    }

    public void setFirstLesson(boolean firstLesson) {
        isFirstLesson = firstLesson;
    }

    public boolean isLastLesson() {
        return isLastLesson;
    }

    public void setLastLesson(boolean lastLesson) {
        isLastLesson = lastLesson;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Serialized under key isCurr, since the getter is getIsCurr.
     */
    public Integer getIsCurr() {
        return isCurr;
    }

    public void setIsCurr(Integer isCurr) {
        this.isCurr = isCurr;
    }
}
