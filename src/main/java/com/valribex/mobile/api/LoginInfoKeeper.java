/*
 * Keeps the signed-in user by storing or clearing a UserBean through the App instance. Login state
 * is simply whether UserBean.getInstance returns non-null.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.app.App;
import com.valribex.mobile.bean.UserBean;

/**
 * 保持登录信息
 */
public final class LoginInfoKeeper {

	/**
	 * 保存登录后信息
	 */
	public static final void login(UserBean userBean) {
		// A null bean is ignored here, so only logout can clear the stored user.
		if(null!=userBean) {
			UserBean.updateUserBean(App.getInstance(), userBean);
		}
	}

	/**
	 * 退出登录，清除登录信息
	 */
	public static final void logout() {
		UserBean.updateUserBean(App.getInstance(), null);
	}

	/**
	 * 是否已登录
	 */
	public static final boolean isLogin() {
		return UserBean.getInstance(App.getInstance()) != null;
	}
}
