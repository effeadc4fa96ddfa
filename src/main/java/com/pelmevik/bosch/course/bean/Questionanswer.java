/*
 * Serializable bean for one option or blank of a question, linked to the question by QId and
 * ordered by OrderIndex. Besides the stored data, it carries per-user state that starts out empty:
 * isChecked is false and myAnswer is "". Every accessor copies the value directly, with no checks.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;

/**
 * 选项实体类
 */
public class Questionanswer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The int ids and indexes default to 0 when unset.
	 */
	private int Id;

	private int QId;

	private int OrderIndex;

	private String Content;

	private String Text;

	private String PicUrl;
	
	private String AudioUrl;

	/**
	 * The correctness flag is stored as an int, not a boolean, and the setter accepts any value.
	 */
	private int IsRight;
	
	private int BlankIndex;//填空位置

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public int getQId() {
		return QId;
	}

	public void setQId(int qId) {
		// The unqualified assignment works because the field name QId differs in case from the
		// parameter qId.
		QId = qId;
	}

	public int getOrderIndex() {
		return OrderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		OrderIndex = orderIndex;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		this.Text = text;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.PicUrl = picUrl;
	}

	public String getAudioUrl() {
		return AudioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.AudioUrl = audioUrl;
	}

	public int getIsRight() {
		return IsRight;
	}

	public void setIsRight(int isRight) {
		IsRight = isRight;
	}

	public int getBlankIndex() {
		return BlankIndex;
	}

	public void setBlankIndex(int BlankIndex) {
		this.BlankIndex = BlankIndex;
	}

	/**
	 * Starts false, so a freshly built option counts as unselected until setIsChecked(true) is
	 * called.
	 */
	private boolean isChecked = false ; // 用户点击的选项 true-表示点击了此选项 false-表示没点击此选项

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	// 一般用于填空时，以及文字描述题，保存用户的答案
	private String myAnswer = "";

	public String getMyAnswer() {
		return myAnswer;
	}

	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}

}
