/*
 * Keeps a history of chosen cities for each picker in SQLite tables owned by DaoHelper. Each
 * public pair writes and reads one table through the shared add and list helpers, with a flag
 * saying whether that table stores airport_code. Re-adding a city replaces its row, and list
 * orders by rowid descending, so a city picked again rises to the top.
 */
package com.valribex.mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valribex.mobile.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently picked cities, one table per picker (see DaoHelper). Adding a city that is already
 * there moves it to the front; lists come newest first.
 */
public class Dao {

	private final DaoHelper mHelper;

	public Dao(Context context) {
		// The application context is kept so the helper does not hold an Activity.
		mHelper = new DaoHelper(context.getApplicationContext());
	}

	/** 城市 (charter city picker) */
	public void addCity(CityBean city) {
		add(DaoConstants.citysTable.TABLE_NAME, city, true);
	}

	public List<CityBean> getCityList() {
		return list(DaoConstants.citysTable.TABLE_NAME, true);
	}

	/** 拼机城市 */
	public void addSpellCity(CityBean city) {
		add(DaoConstants.spellCitysTable.TABLE_NAME, city, true);
	}

	public List<CityBean> getSpellCityList() {
		return list(DaoConstants.spellCitysTable.TABLE_NAME, true);
	}

	/** 拼机出发城市 */
	public void addSpellFromCity(CityBean city) {
		add(DaoConstants.spellFromCitysTable.TABLE_NAME, city, false);
	}

	public List<CityBean> getSpellFromCityList() {
		return list(DaoConstants.spellFromCitysTable.TABLE_NAME, false);
	}

	/** 拼机到站城市 */
	public void addSpellArrivalCity(CityBean city) {
		add(DaoConstants.spellArrivalCitysTable.TABLE_NAME, city, false);
	}

	public List<CityBean> getSpellArrivalCityList() {
		return list(DaoConstants.spellArrivalCitysTable.TABLE_NAME, false);
	}

	/**
	 * Synchronized, like list, on this Dao instance; a null city is ignored.
	 */
	private synchronized void add(String table, CityBean city, boolean withAirport) {
		if (city == null) {
			return;
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("city_id", city.city_id);
		values.put("city_name", city.city_name);
		if (withAirport) {
			values.put("airport_code", city.airport_code);
		}
		// Delete and insert commit together; if either step throws before
		// setTransactionSuccessful, endTransaction rolls both back. For example, adding cities 1,
		// 2 and then 1 again leaves city 2's row and a newer row for city 1, so list returns city
		// 1 first.
		db.beginTransaction();
		try {
			// Delete first so the row gets a new rowid, which orders the history.
			db.delete(table, "city_id = ?", new String[] { String.valueOf(city.city_id) });
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private synchronized List<CityBean> list(String table, boolean withAirport) {
		List<CityBean> list = new ArrayList<CityBean>();
		// Returns an empty list when the table has no rows. airport_code is read only for tables
		// flagged withAirport; otherwise it stays at the bean's default.
		Cursor cursor = mHelper.getReadableDatabase().query(table, null, null, null, null, null, "rowid DESC");
		try {
			while (cursor.moveToNext()) {
				CityBean city = new CityBean();
				city.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
				city.city_name = cursor.getString(cursor.getColumnIndex("city_name"));
				if (withAirport) {
					city.airport_code = cursor.getString(cursor.getColumnIndex("airport_code"));
				}
				list.add(city);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
