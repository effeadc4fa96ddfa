/*
 * Mutable chapter record that PlayerModel parses from JSON in loadChapterList and writes back to
 * JSON in courseLesson2Json, in both cases through its getters and setters. It also carries
 * position and selection flags that loadChapterList fills in after parsing. Jackson names bean
 * properties after accessors, so the boolean flags map to keys such as firstLesson, lastLesson,
 * selected and only. The Integer fields keep their prefix, giving keys such as isCanGo and isOver.
 */
package com.elleza.coursewareplayer.bean;

import java.io.Serializable;

/**
 * Describe: 章实体类
 */
public class PlayCoursechapter implements Serializable {

    /**
     * Explicit serialization ID, so Java serialization does not compute one from the class shape;
     * the subclass declares its own.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed fields stay null when their key is absent from the parsed JSON, so callers must check
     * before unboxing.
     */
    private Integer order;
    private String name;
    private Integer type;
    private Integer wareType;
    /**
     * Primitive float, so a missing key leaves 0 rather than null, unlike the boxed fields around
     * it.
     */
    private float allowTimes;
    private Integer canLearn;
    private String chapterName;
    private Integer getScore;
    private Integer isCanGo;
    private Integer isOver;
    /**
     * passScore, progressPercent and testTimes are kept as strings exactly as received; nothing
     * here converts them to numbers.
     */
    private String passScore;
    private Integer progress;
    private String progressPercent;
    private Integer resourceId;
    private String testTimes;
    private Integer timeLength;

    /**
     * Both default to false; loadChapterList sets them on a list of two or more chapters, marking
     * index 0 as first and the last index as last, and leaves them false when the list has exactly
     * one chapter.
     */
    private boolean isFirstLesson = false;
    private boolean isLastLesson = false;
    private boolean isSelected = false;
    private Integer isCurr;
    /**
     * Set to true by loadChapterList only when the parsed list holds a single chapter; it stays
     * false for longer lists.
     */
    private boolean isOnly;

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

    /**
     * Jackson derives the key from the getter, so this property is written and read as getScore,
     * and getIsCanGo below maps to isCanGo.
     */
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
     * Jackson reads this accessor as property firstLesson, so the JSON from courseLesson2Json
     * carries that key rather than isFirstLesson.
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

    public Integer getIsCurr() {
        return isCurr;
    }

    public void setIsCurr(Integer isCurr) {
        this.isCurr = isCurr;
    }

    /**
     * Exposed to Jackson as only; a single-chapter list is marked through this flag instead of
     * through the first and last flags.
     */
    public boolean isOnly() {
        return isOnly;
    }

    public void setOnly(boolean only) {
        isOnly = only;
    }
}
