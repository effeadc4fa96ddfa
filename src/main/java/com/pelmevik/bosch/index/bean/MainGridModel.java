/*
 * Home menu entry: title, drawable resource ids for background and icon, and a code string.
 * MainGridAdapter passes background to setBackgroundResource and icon to setImageResource, so both
 * must be valid resource ids.
 */
package com.pelmevik.bosch.index.bean;

/**
 * 首页菜单项：标题、背景、图标与编码
 */
public class MainGridModel {

    private String title;
    /**
     * Drawable resource id; 0 is not a valid resource id.
     */
    private int background;
    private int icon;
    /**
     * Code string of the entry, kept as-is.
     */
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
