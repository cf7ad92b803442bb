/*
 * App-wide constants and one piece of mutable shared state. They cover the API and preview URLs,
 * the xUtils database configuration, the avatar image options, and the ID-type labels with their
 * numeric codes. currentUser is read and written by the parsers and CommonUtils, and DB_CONFIG is
 * the configuration they pass to x.getDb when saving or deleting the User row.
 */
package com.valribex.mobile.utils;

import android.widget.ImageView;

import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;

import org.xutils.DbManager;

public class AppConfig {
	public static final String APP_NAME = "Aviation";

	public static final String API_BASE_URL = "http://api.example";
	public static final String PREVIEW_URL  = "http://preview.example/Common/Home/DetailPreview";

	/**
	 * Each preview URL appends a fixed id query parameter to PREVIEW_URL.
	 */
	public static final String PREVIEW_URL_A = PREVIEW_URL + "?id=afa05a3d-7452-417b-abb0-79f598f265d4";
	public static final String PREVIEW_URL_B = PREVIEW_URL + "?id=661e9a2a-3828-4a86-8c0e-21c25a8fb4a5";
	public static final String PREVIEW_URL_C = PREVIEW_URL + "?id=84bb4266-3a8d-4a6a-9a7c-19b5f15830a8";
	public static final String PREVIEW_URL_D = PREVIEW_URL + "?id=e9bc4026-b702-4d55-b7ec-31bf4fdc0e43";
	public static final String PREVIEW_URL_U = PREVIEW_URL + "?id=7d4eee6d-5f22-4331-8c5c-9d091fdb4d44";
	public static final String PREVIEW_URL_V = PREVIEW_URL + "?id=50f799ae-31f4-4333-8424-278222a6be61";
	public static final String PREVIEW_URL_W = PREVIEW_URL + "?id=10f6caf6-cd56-4fc9-afcb-2e9633977f88";
	public static final String PREVIEW_URL_X = PREVIEW_URL + "?id=dcd69cd9-cf13-4577-89bf-7def45a7e785";
	public static final String PREVIEW_URL_Y = PREVIEW_URL + "?id=7d7b3bd0-6c52-4679-afc0-12ea4be72992";
	public static final String PREVIEW_URL_Z = PREVIEW_URL + "?id=bf9c2732-86a6-46a3-bb56-d8bbb2078d0c";
	//XUtils
	public static final String DB_NAME = "aviation.db";
	public static final int DB_VERSION = 1;
	/**
	 * Null until a login sets it. HeaderParser writes the new avatar into it, saveCurrentUser
	 * persists it, and logoutAndShowMessage resets it to null.
	 */
	public static User currentUser = null;
	/**
	 * Every x.getDb(DB_CONFIG) call shares this database name and version.
	 */
	public static final DbManager.DaoConfig DB_CONFIG = new DbManager.DaoConfig()
			.setDbName(DB_NAME)
			.setDbVersion(DB_VERSION).setDbOpenListener(new DbManager.DbOpenListener() {
						// Write-ahead logging is enabled on every open, not just on first
						// creation.
						@Override
						public void onDbOpened (DbManager db) {
							// 开启WAL
							db.getDatabase().enableWriteAheadLogging();
						}
					})
					.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
						@Override
						public void onUpgrade (DbManager db,int oldVersion, int newVersion){
						}
					});
	/**
	 * Avatar images are decoded at 120 dp square with a 5 dp corner radius and cropped to fill;
	 * the dp values are converted to pixels once, when the class is initialised.
	 */
	public static org.xutils.image.ImageOptions AVATAR_OPTIONS = new org.xutils.image.ImageOptions.Builder()
			.setSize(org.xutils.common.util.DensityUtil.dip2px(120.0F), org.xutils.common.util.DensityUtil.dip2px(120.0F))
			.setRadius(org.xutils.common.util.DensityUtil.dip2px(5.0F)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

	/**
	 * Same sizing as AVATAR_OPTIONS, plus a default header image shown when loading fails.
	 */
	public static org.xutils.image.ImageOptions AVATAR_OPTIONS_WITH_DEFAULT = new org.xutils.image.ImageOptions.Builder()
			.setSize(org.xutils.common.util.DensityUtil.dip2px(120.0F), org.xutils.common.util.DensityUtil.dip2px(120.0F))
			.setRadius(org.xutils.common.util.DensityUtil.dip2px(5.0F))
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setFailureDrawableId(R.mipmap.personal_center_default_header).build();

	/**
	 * The array is zero-based while the ID_TYPE codes start at 1, so code n maps to
	 * ID_TYPE_NAMES[n - 1]. For example, ID_TYPE_PASSPORT = 2 reads index 1. Both lists have ten
	 * entries.
	 */
	public static final String[] ID_TYPE_NAMES = {"身份证","护照","港澳通行证","台湾证","军官证","回乡证","台胞证","出生证","户口本","其他证件"};

	public static final int ID_TYPE_ID_CARD = 1;
	public static final int ID_TYPE_PASSPORT = 2;
	public static final int ID_TYPE_HK_MACAO_PASS = 3;
	public static final int ID_TYPE_TAIWAN_PASS = 4;
	public static final int ID_TYPE_MILITARY = 5;
	public static final int ID_TYPE_HOME_RETURN = 6;
	public static final int ID_TYPE_TAIWAN_COMPATRIOT = 7;
	public static final int ID_TYPE_BIRTH_CERT = 8;
	public static final int ID_TYPE_HOUSEHOLD = 9;
	public static final int ID_TYPE_OTHER = 10;
}
