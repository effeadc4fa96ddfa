// Stand-in for GSYVideoPlayer's GSYVideoManager (library not served): there is no shared decoder, each player view releases its own state.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void releaseAllVideos() {
    }
}
