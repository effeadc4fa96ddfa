package com.pelmevik.bosch.course.bean;

/** 分类树回调的结果类型（暂无调用方读取其内容） */
public class TreeObject {
}
