/*
 * Extends Question with the option list and two comma-separated answer strings, for example
 * "1,2,3". The bean only stores these strings; parsing them or comparing the user's answer with
 * the right answer happens elsewhere.
 */
package com.pelmevik.bosch.course.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionView extends Question implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This is null until setAnswers is called, and the setter stores the list it is given.
	 */
	private List<Questionanswer> answers;

	public List<Questionanswer> getAnswers() {
		return answers;
	}
	public void setAnswers(List<Questionanswer> answers) {
		this.answers = answers;
	}
	private String myAnsWer; //用户答案 位置是getMyAnsWer(),以逗号隔开例如1,2,3或 1,22,8,35
	public String getMyAnsWer() {
		return myAnsWer;
	}
	public void setMyAnsWer(String myAnsWer) {
		this.myAnsWer = myAnsWer;
	}
	private String rightAnsWer; //正确答案 位置是getRightAnsWer(),以逗号隔开例如1,2,3
	public String getRightAnsWer() {
		return rightAnsWer;
	}
	public void setRightAnsWer(String rightAnsWer) {
		this.rightAnsWer = rightAnsWer;
	}
}
