/*
 * Holds the app's server endpoint URLs and local update file paths as string constants, and cannot
 * be instantiated. Each endpoint is built by appending a path to SERVER_URL, and the update file
 * paths chain from SDCARD_PATH, so changing either base moves every value built from it. All
 * values are computed once, when the class is first loaded.
 */
package com.mirodor.classmate.yzyt.api;

import android.os.Environment;

/**
 * API URL
 * 
 */
public final class BriviVanActions {

	/**
	 * Read from the Android external storage root when the class initializes, so a later change of
	 * storage state is not picked up; the update paths below are appended to this absolute path.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 服务器地址
	 */
	public static final String SERVER_URL = "http://api.school-service.example:8086/brivivan/";
	/**
	 * Same text as the folder and file name segments written into the update paths and APK URL
	 * below, which do not read this constant, so renaming one does not change the others.
	 */
	public static final String AppName = "yzyt";

	/**
	 * 升级
	 */
	public static final String CHECK_UPDATE_URL = SERVER_URL + "appVersion/updateVesion_app";
	/**
	 * The trailing slash lets APK_SAVE_FILE_PATH append a file name directly, giving for example
	 * the storage root followed by /.ClassMate/yzyt/update/yzyt.apk.
	 */
	public static final String UPDATE_DOWNLOAD_PATH = SDCARD_PATH + "/.ClassMate/yzyt/update/";
	/**
	 * Depends on UPDATE_DOWNLOAD_PATH being declared above it, since static fields initialize in
	 * textual order and a forward reference by simple name would not compile.
	 */
	public static final String APK_SAVE_FILE_PATH = UPDATE_DOWNLOAD_PATH + "yzyt.apk";
	/**
	 * Server location of the update package itself, separate from CHECK_UPDATE_URL, which is the
	 * version check endpoint.
	 */
	public static final String APK_URL = SERVER_URL + "yzyt/yzyt.apk";


	
	/**
	 *  请求验证码
	 */
	public static final String VERIFICATION_CODE = BriviVanActions.SERVER_URL+"adminInfo/getValidateCode_app";

	/**
	 * 教师登录接口
	 */
	public static final String SIGN_IN = SERVER_URL + "adminInfo/login_app";
	
	/**
	 *  获得班级老师与家长联系人
	 */
	public static final String REQUEST_CONTACT_LIST = SERVER_URL + "cls/clsTeaAndStu_app";

	/**
	 * Logout endpoint in the same adminInfo path group as SIGN_IN.
	 */
	public static final String GET_OUT = SERVER_URL + "adminInfo/quit";

	/**
	 * 通过用户ID请求用户信息
	 */
	public static final String REQUEST_USER_INFO_BY_ID = SERVER_URL + "adminInfo/qryUNameHImgByUId_app";
	
	/**
	 * 根据班级ID查询班级下的学生
	 */
	public static final String REQEUST_STUDENT_DETAIL_PATH = SERVER_URL + "cls/stusDetail";
	
	/**
	 * 根据用户ID查询班级信息
	 */
	public static final String REQUEST_CLASS_LIST_BY_USER_ID = SERVER_URL + "cls/clsInfo_app";
	
	/**
	 * 请求学生签到情况
	 */
	public static final String REQUEST_CHECK_RECORD = SERVER_URL + "attendClsRecord/list_app";
	
	/**
	 * 修改考勤记录状态
	 */
	public static final String MODIFY_CHECK_RECORD = SERVER_URL + "attendClsRecord/setStatus_app";

	
	/**
	 * 获取老师通讯录人员
	 */
	public static final String REQUEST_STUDENTS_BY_CLASS_ID = SERVER_URL + "cls/clsStus_app";

	/**
	 * 根据班级名称获得班级下学生
	 */
	public static final String REQUEST_STUDENT_DETAIL = SERVER_URL + "cls/qryStus_app";

	/**
	 * 教师请求通信 token
	 */
	public static final String GET_RONG_IM_TOKEN = SERVER_URL + "token/getStuToken";

	/**
	 * 班级圈请求
	 */
	public static final String REQUEST_FEED_LIST = SERVER_URL + "classMessage/list_app";

	/**
	 * 班级圈点赞
	 */
	public static final String LIKE_FEED = SERVER_URL + "classMessage/insertFavour_app";

	/**
	 * 取消班级圈赞
	 */
	public static final String CANCEL_LIKE_FEED = SERVER_URL + "classMessage/cancleFavour_app";

	/**
	 * 发送班级圈评论
	 */
	public static final String POST_FEED_COMMENT = SERVER_URL + "classMessage/insertComment_app";

	/**
	 * 发送班级圈
	 */
	public static final String POST_FEED = SERVER_URL + "classMessage/clsMsgCreate_app";
	
	/**
	 * 请求实时视频列表
	 */
	public static final String REQUEST_ONLINE_VIDEO_LIST = SERVER_URL + "camera/list_app";	
	
	/**
	 * 删除学生
	 */
	public static final String DELETE_STUDENT_BY_ID = SERVER_URL + "cls/delStus_app";
	
	/**
	 * 添加学生
	 */
	public static final String ADD_STUDENT = SERVER_URL + "cls/addStus_app";
	
	/**
	 * 修改学生
	 */
	public static final String MODIFY_STUDENT_INFO= SERVER_URL + "cls/modifyStus_app";
	
	/**
	 * 发布通知
	 */
	public static final String POST_NOTICE = SERVER_URL + "mobileNotification/publish_app";
	
	/**
	 * 查询通知列表
	 */
	public static final String NOTICE_LIST_PATH = SERVER_URL + "mobileNotification/list";
	
	/**
	 * 删除通知接口
	 */
	public static final String DELET_NOTIC = SERVER_URL + "mobileNotification/delete_app";
	
	/**
	 * 查询未读通知条数
	 */
	public static final String REQUEST_NO_READ_NOTICE_NUMBER = BriviVanActions.SERVER_URL + "userNotification/getNotRead_app";
	
	  /**
     * 上传头像接口
     */
    public static final String UPLOAD_HEADER_ICON = BriviVanActions.SERVER_URL + "adminInfo/uploadUserHeadImg_app";
    
    /**
     * 上传空间文件的接口
     */
    public static final String UPLOAD_FILE = SERVER_URL + "uploadFile/uploadLocal";

    
    /**
	 * 查询最新家长任务的数目接口
	 */
	public static final String REQUEST_NEW_PARENTAL_TASK_NUMBER = SERVER_URL + "mobileJob/getJobMsgNum";

    
    /**
     * Shares the mobileJob path group with the parental task endpoints around it.
     */
    public static final String ACTION_POST_NEW_PARENTAL_TASK = BriviVanActions.SERVER_URL + "mobileJob/getAsmResByType";
    
    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO = BriviVanActions.SERVER_URL+"adminInfo/updUserInfo_app";
    
    /**
	 * 获取用户发布的家长任务列表
	 */
	public static final String REQUEST_PARENTAL_TASK_LIST = BriviVanActions.SERVER_URL+"mobileJob/getTaskList";
	
	/**
	 * 
	  * <p>Description: 删除被选中的家长任务</p> 
	 */
	public static final String DELETE_PARENTAL_TASK = BriviVanActions.SERVER_URL+"mobileJob/updateTask";
	
	/**
	 * 获取家长任务点评列表接口
	 */
	public static final String REQUEST_TASK_MESSAGE_LIST = BriviVanActions.SERVER_URL+"mobileJob/getStudentAnswerList";
	
	/**
	 * 查看家长任务信息
	 */
	public static final String REQUEST_PARENTAL_TASK_STUDENT_LIST= BriviVanActions.SERVER_URL+"mobileJob/getStudentList";
	
	/**
	 * 更新家长的任务状态
	 */
	public static final String UPDATE_PARENTAL_TASK_STATUS = BriviVanActions.SERVER_URL + "mobileJob/updateTaskStatus";
	
	/**
	 * 获取家长的发言记录
	 */
	public static final String SPEAK_RECORD = BriviVanActions.SERVER_URL + "attendClsRecord/clsReport_app";
	

	/**
	 * 获取播放是否显示在电子屏幕上
	 */
	public static final String SPEAK_ISCB = BriviVanActions.SERVER_URL + "mobileNotification/getClassPlayerState";

	/**
	 * 开启是否显示电子屏幕的状态
	 */
	public static final String SPEAK_CHANGE_ISCB_STATE = BriviVanActions.SERVER_URL + "mobileNotification/updClassPlayerState";
	
	/**
	 * 重置学生密码
	 */
	public static final String RESET_STUDENT_PASSWORD = BriviVanActions.SERVER_URL + "adminInfo/resetPwd_app";

	/**
	 * 教师上传家长任务点评
	 */
	public static final String TEACHER_SUBMIT_PARENTAL_TASK_CORRECT = BriviVanActions.SERVER_URL + "mobileJob/teacherCorrectTask";
	
	/**
	 * 学生提交家长任务
	 */
	public static final String STUDENT_SUBMIT_PARENTAL_TASK = BriviVanActions.SERVER_URL + "mobileJob/studentSubmitTask";

	/**
	 * Private constructor keeps the class a holder of constants only; nothing outside can create
	 * an instance.
	 */
	private BriviVanActions() {
	}
}
