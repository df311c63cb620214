/*
 * Payload for one correction: studentId and score can only be set, and message starts as an empty
 * list, so callers can append TaskMessages to it or replace it.
 */
package com.mirodor.classmate.yzyt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师对一个学生的批改：分数与留言
 */
public class TeacherCorrectMessage {
	private long studentId;
	private int score;
	private List<TaskMessage> message = new ArrayList<TaskMessage>();

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<TaskMessage> getMessage() {
		return message;
	}

	public void setMessage(List<TaskMessage> message) {
		this.message = message;
	}
}
