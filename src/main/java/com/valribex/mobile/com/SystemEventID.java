/*
 * Integer IDs for in-app events: sidebar toggling, image and task uploads, network change, APK
 * download, projects and messages. Apart from 1000 for the sidebar, they form a 10001–10015 run
 * with each value used once; INS_MESSAGE_READ fills 10011 even though it is declared last.
 */
package com.valribex.mobile.com;

/**
 * Because these values are in the thousands and ten-thousands, they stay clear of the 1–28 ranges
 * used by the request and broadcast codes.
 */
public class SystemEventID {

	/**
	 * 显示/隐藏侧边栏
	 */
	public static final int INS_TOGGLE_SIDEBAR = 1000;

	/**
	 * 图片上传成功
	 */
	public static final int INS_IMAGE_UPLOAD_SUCCESS = 10001;

	/**
	 * 图片上传失败
	 */
	public static final int INS_IMAGE_UPLOAD_FAIL = 10002;

	/**
	 * 任务上传完成
	 */
	public static final int INS_TASK_FINISH = 10003;

	/**
	 * 上传失败重试

	 */
	public static final int INS_TASK_RETRY = 10004;

	/**
	 * 单个上传暂停

	 */
	public static final int INS_TASK_PAUSE = 10005;

	/**
	 * 单个上传开始

	 */
	public static final int INS_TASK_START = 10006;

	/**
	 * 全部上传暂停

	 */
	public static final int INS_TASK_PAUSE_ALL = 10007;

	/**
	 * 全部上传开始

	 */
	public static final int INS_TASK_START_ALL = 10008;

	/**
	 * 上传管理Fragment更新列表

	 */
	public static final int INS_UPLOAD_UPDATE = 10009;

	/**
	 * 无网络事件
	 */
	public static final int INS_NET_CHANGE = 10010;

	/**
	 * 全部上传完成

	 */
	public static final int INS_TASK_FINISH_ALL = 10012;

	/**
	 * 下载APK
	 */
	public static final int INS_DOWNLOAD_APK = 10013;

	/**
	 * 设计任务-全部整改完成
	 */
	public static final int INS_PROCESS_FIX_FINISH = 10014;

	/**
	 * 新项目消息
	 */
	public static final int INS_PROJECT_NEW = 10015;

	/**
	 * 消息已读
	 */
	public static final int INS_MESSAGE_READ = 10011;
}
