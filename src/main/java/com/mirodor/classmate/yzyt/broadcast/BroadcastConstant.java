/*
 * Collects the string names of intent actions and extra keys shared by the senders and receivers
 * of broadcasts in the app; a sender and a receiver only match if both use the same constant.
 */
package com.mirodor.classmate.yzyt.broadcast;

public final class BroadcastConstant {

	/**
	 * Private constructor; the class only holds names.
	 */
	private BroadcastConstant() {

	}

	/** 请求未读通知个数 */
	public static String ACTION_REQUEST_NO_READ_NOTICE = "action_teacher_request_no_read_notice";

	/** 未读通知数目 */
	public static String ACTION_UNREAD_NOTICE = "action_teacher_unread_notice";
	public static String PARAM_UNREAD_NOTICE_NUMBER = "unread_notice_number";

	/**
	 * Unlike the action_teacher_ values, this one is a dotted name inside the app's package.
	 */
	public static String NOTICE_SERVICE_START_ATION = "com.mirodor.classmate.yzyt.NoticeService";

	/** 发送班级圈 */
	public static String ACTION_FEED_POST_FINISH = "action_teacher_feed_post_finish";

	/** 是否开启语音广播 */
	public static String ACTION_SPEAK_ISLOG = "action_teacher_speak_islog";

	public static String ACTION_SPEAK_FINISH = "action_teacher_speak_finish";
	public static String PARAM_SPEAK_TEXT = "speak_text";

	/** 发布通知 */
	public static String ACTION_POST_NOTICE_FINISH = "action_teacher_post_notice_finish";

	/** 未读家长任务数目 */
	public static String ACTION_UNREAD_PARENTAL_TASK = "action_teacher_unread_parental_task";
	/**
	 * Extra key for a count, declared next to the unread parental task action.
	 */
	public static String PARAM_UNREAD_PARENTAL_TASK_NUMBER = "unread_parental_task_number";

	/** 删除家长任务 */
	public static String ACTION_DELETE_PARENTAL_TASK = "action_teacher_delete_parent_task";

	/** 添加学生 */
	public static String ACTION_ADD_STUDENT = "action_teacher_add_student";
	/** 修改学生 */
	public static String ACTION_MODIFY_STUDENT = "action_teacher_modify_student";
	/** 删除学生 */
	public static String ACTION_DELETE_STUDENT = "action_teacher_delete_student";

	/** 提交完家长任务后的广播 */
	public static final String ACTION_SUBMIT_TASK_MESSAGE_COMPLETE = "action_teacher_submit_task_message_complete";
	/** 学生id */
	public static String PARAMS_STUDENT_ID = "student_id";

}
