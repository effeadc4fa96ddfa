/*
 * Holds one training of the sign-in list. Because it is Serializable, it can travel whole in an
 * Intent extra or a Bundle.
 */
package com.pelmevik.bosch.training.bean;

import java.io.Serializable;

/**
 * 培训签到列表项（/GetMySignTrainList.html 的 dataList）
 */
public class TrainingSign implements Serializable {
    /**
     * Boxed and nullable, like signIn, so check for null before unboxing.
     */
    private Integer trainId;
    private String trainName;
    private String address;
    private Integer signIn;//0未签到 1已签到 2已过期
    /**
     * The sign-in window bounds are kept as received strings, not parsed. signIn is stored as
     * received rather than worked out from them.
     */
    private String signStartTime;
    private String signEndTime;

    public Integer getTrainId() {
        return trainId;
    }

    public void setTrainId(Integer trainId) {
        this.trainId = trainId;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getSignIn() {
        return signIn;
    }

    public void setSignIn(Integer signIn) {
        this.signIn = signIn;
    }

    public String getSignStartTime() {
        return signStartTime;
    }

    public void setSignStartTime(String signStartTime) {
        this.signStartTime = signStartTime;
    }

    public String getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(String signEndTime) {
        this.signEndTime = signEndTime;
    }
}
