/*
 * Serializable, so a question can be passed as an Intent extra. Holds a question's title and text,
 * its status, and the answer with its time. The class does no checks, so answer and answerTime
 * hold whatever was set. Readers should rely on them only when status marks the question answered.
 * All times stay raw strings.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 问答
 */
public class HPPQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;// 问题内容
	private String status;// 2为已回答
	private String answer;
	private String answerTime;
	private String addTime;
	private String schoolName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
