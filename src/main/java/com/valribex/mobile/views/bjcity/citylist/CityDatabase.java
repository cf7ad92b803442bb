/*
 * Holds the path of the city SQLite file under the app's private data directory, plus a
 * SQLiteDatabase field. open() stores in that field whatever openDatabase returns, and close()
 * closes the field.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class CityDatabase {
	//城市数据库常量
	public static final String CITY_DB_NAME = "china_city_name.db";
	private static final String PACKAGE_NAME = "com.valribex.mobile";
	/**
	 * getDataDirectory is normally "/data", which gives "/data/data/com.valribex.mobile", the
	 * app's private directory.
	 */
	public static final String CITY_DB_DIR = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	
	private SQLiteDatabase database;
	private Context context;
	private final int bufferSize = 400000;

	public CityDatabase(Context context) {
		this.context = context;
	}

	//打开城市数据库获取数据库实例
	public void open() {
		String dbFileName = CITY_DB_DIR + "/" + CITY_DB_NAME;
		database = openDatabase(dbFileName);
	}

	//数据库文件不存在时不做处理,直接返回当前的数据库实例
	private SQLiteDatabase openDatabase(String s) {
		File file = new File(s);
		if (!file.exists()) {
			
		}
		return database;
	}

	/**
	 * Does nothing when the field is null or already closed, so this may be called more than once,
	 * or before open().
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
