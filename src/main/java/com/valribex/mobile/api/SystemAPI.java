/*
 * Static requests for device registration, push code upload, app configuration, version checks,
 * cloud signing and the new-order count, all sent through the inherited get. Most paths start with
 * /sys, while the signing request uses /other. registerDevice gathers device and app identity
 * itself through helper classes. The other methods forward only caller values, app version data or
 * nothing.
 */
package com.valribex.mobile.api;

import android.text.TextUtils;

import com.valribex.mobile.bean.DeviceBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.AppUtils;
import com.valribex.mobile.util.DeviceUtils;
import com.valribex.mobile.util.Logger;
import com.valribex.mobile.util.MD5;
import com.bravafen.library.loopj.RequestParams;

public class SystemAPI extends BaseAPI {

	/**
	 * 服务器请求URI前缀
	 */
	private static final String SERVER_URL_PRIX = "/sys";
	/**
	 * Second prefix, used only by getTencentyunSign.
	 */
	private static final String SERVER_URL_OTHER = "/other";

	/**
	 * 注册本机设备
	 * 
	 */
	public final static void registerDevice(ObjectHttpCallback<DeviceBean> callback) {

		String url = SERVER_URL_PRIX + "/register_device";
		RequestParams params = new RequestParams();
		
		// The identifier falls back from IMEI to MAC to a generic device id. Each step is tried
		// only when the previous one is null or empty according to TextUtils.isEmpty.
		String deviceId = DeviceUtils.getImeiValue();
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtils.getMacValue();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = DeviceUtils.getDeviceId();
				if (TextUtils.isEmpty(deviceId)) {
					// Failure is only logged; the request still goes out, and the MD5 step below
					// runs even on a null or empty id.
					Logger.e("registerDevice", "registerDevice failure because deviceId is null!");
				}
			}
		}
		// The identifier is hashed with MD5 and sent under the key imei, even when it came from
		// the MAC or device-id fallback.
		params.add("imei", MD5.getMD5String(deviceId));
		
		// Brand and model are joined with no separator, so brand X and model Y5 give XY5.
		String deviceName = new StringBuilder()
		                    .append(DeviceUtils.getDeviceBrand())
							.append(DeviceUtils.getDeviceMode())
							.toString();
		params.add("name", deviceName);
		params.add("app_v", AppUtils.getApkVersionCode());
		
		get(url, params, callback);
	}
	
	/**
	 * 上传推送码
	 */
	public final static void upPushCode(String pushcode, SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/up_push_code";
		RequestParams params = new RequestParams();
		params.add("pushcode", pushcode);
		
		get(url, params, callback);
	}

	/**
	 * 获取应用数据配置
	 *
	 */
	public final static void getAppConfig(SimpleHttpCallback callback) {
		
		// No parameters are sent, so this uses the two-argument get overload.
		String url = SERVER_URL_PRIX + "/get_app_config";
		
		get(url, callback);
	}
	
	
	/**
	 * 获取应用版本信息
	 */
	public final static void getAppVersion(SimpleHttpCallback callback) {
		String url = SERVER_URL_PRIX + "/get_app_version";
		RequestParams params = new RequestParams();
		params.add("version", AppUtils.getApkVersionName());
		params.add("app_v", AppUtils.getApkVersionCode());
		
		get(url, params, callback);
	}

	/**
	 * 获取腾讯云签名
	 *
	 */
	public final static void getTencentyunSign(SimpleHttpCallback callback) {
		
		String url = SERVER_URL_OTHER + "/get_tencentyun_sign";
		
		get(url, callback);
	}

	/**
	 * 获取最新订单数量
	 *
	 */
	public final static void getNewOrderCount(SimpleHttpCallback callback) {

		String url = SERVER_URL_PRIX + "/get_new_order_count";
		// An empty RequestParams is passed here instead of the two-argument overload that
		// getAppConfig uses.
		RequestParams params = new RequestParams();

		get(url, params, callback);
	}
}
