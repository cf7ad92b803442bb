/*
 * Static account requests under /user: login, password recovery, registration, logout, user
 * existence check and avatar update. Passwords are AES-encrypted with the inherited getDKey() key
 * before they are added to the request. Login, recovery, registration and avatar update use post,
 * while logout and the existence check use get. Avatar files are attached with put, and a missing
 * file only prints a stack trace without stopping the request.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.AES;
import com.bravafen.library.loopj.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 个人信息
 */
public class UserAPI extends BaseAPI {

	/**
	 * 服务器请求URI前缀
	 */
	private static final String SERVER_URL_PRIX = "/user";

	/**
	 * 用户登录
	 * 
	 */
	public static void login(String uname, String pwd, ObjectHttpCallback<UserBean> callback) {

		String url = SERVER_URL_PRIX + "/user_login";
		RequestParams params = new RequestParams();
		params.add("uname", uname);
		// The plain password is never added to the parameters. The same encrypt call with
		// getDKey() is repeated in findPsw and register, so the server must decrypt with the
		// matching key.
		params.add("pwd", AES.encrypt(getDKey(), pwd));
		
		post(url, params, callback);
	}
	
	/**
	 * 找回密码
	 * @param mobile 手机号，忘记密码找回时
	 * @param pwd 密码
	 * @param verify_code 验证码
	 */
	public static void findPsw(String mobile, String pwd, String verify_code, SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/find_psw";
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("pwd", AES.encrypt(getDKey(), pwd));
		params.add("verify_code", verify_code);
		
		post(url, params, callback);
	}
	
	/**
	 * 注册
	 * @param mobile 手机号
	 * @param pwd 密码
	 * @param truename 真实姓名
	 * @param sex 性别,0保密,1男，2女
	 * @param avatar_img 头像图片文件
	 * @param verify_code 验证码
	 */
	public static void register(
			String mobile, 
			String pwd, 
			String truename, 
			int sex, 
			File avatar_img, 
			String verify_code,
			ObjectHttpCallback<UserBean> callback) {
		String url = SERVER_URL_PRIX + "/user_register";
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("pwd", AES.encrypt(getDKey(), pwd));
		params.add("truename", truename);
		params.add("sex", sex);
		// A File is attached with put rather than add. If the file is missing, the exception is
		// caught and registration still posts the remaining fields.
		try {
			params.put("avatar_img", avatar_img);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.add("verify_code", verify_code);
		
		post(url, params, callback);
	}
	
	/**
	 * 退出
	 */
	public static void logout(SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/user_logout";
		// Logout sends an empty parameter set, and no field here names the session to end.
		RequestParams params = new RequestParams();
		
		get(url, params, callback);
	}
	
	/**
	 * 检查是否用户存在
	 * @param mobile 手机号
	 */
	public static void checkUser(String mobile, SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/check_user";
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		
		get(url, params, callback);
	}
	
	/**
	 * 修改用户头像
	 * @param avatarFile 头像图片文件
	 */
	public static void updateUserAvatar(File avatarFile, SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/update_user_avatar";
		RequestParams params = new RequestParams();
		try {
			// Handled the same way as in register: a missing file is printed, and the post below
			// is still sent.
			params.put("avatar_img", avatarFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		post(url, params, callback);
	}
}
