/*
 * Holds a list of chapter views, each carrying its own lessons; a plain container with no
 * behaviour.
 */
package com.elleza.coursewareplayer.bean;

import java.util.List;

public class PlayChapter {

    private List<PlayCoursechapterView> chapters;

    public List<PlayCoursechapterView> getChapters() {
        return chapters;
    }

    public void setChapters(List<PlayCoursechapterView> chapters) {
        this.chapters = chapters;
    }
}
