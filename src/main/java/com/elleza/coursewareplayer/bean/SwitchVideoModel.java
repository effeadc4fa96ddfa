/*
 * Immutable pair of a label and a playback URL; only the URL has a getter, and SampleVideo.setUp
 * reads it from the first entry of its list.
 */
package com.elleza.coursewareplayer.bean;

/**
 * 视频清晰度切换项：名称 + 播放地址
 */
public class SwitchVideoModel {
    private String name;
    private String url;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
