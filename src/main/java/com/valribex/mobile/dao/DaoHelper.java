/*
 * Opens the local city database and creates its four tables on first use. SQLiteOpenHelper calls
 * onCreate when the database file does not exist yet, and onUpgrade when the stored version is
 * below DAO_VERSION.
 */
package com.valribex.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DaoHelper extends SQLiteOpenHelper {

	private boolean isUpdateGuide = true;

	public DaoHelper(Context context) {
		// A null cursor factory means the default cursor is used for queries.
		super(context, DaoConstants.DAO_NAME, null, DaoConstants.DAO_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is created only here. The statements have no IF NOT EXISTS, so running them
		// again on the same database would throw.
		createCitysTable(db);
		createSpellCitysTable(db);
		createSpellFromCitysTable(db);
		createSpellArrivalCitysTable(db);
	}

	/**
	 * 城市
	 * @param db
	 */
	private void createCitysTable(SQLiteDatabase db) {
		// city_id is the primary key, so a second row with the same city ID is rejected instead of
		// duplicating the city.
		String citysSql = "CREATE TABLE "
				+ DaoConstants.citysTable.TABLE_NAME
				+ " (city_id INTEGER(8), city_name VARCHAR(64), airport_code VARCHAR(64), "
				+ "PRIMARY KEY (city_id))";
		db.execSQL(citysSql);
	}

	private void createSpellCitysTable(SQLiteDatabase db) {
		String spellCitysSql = "CREATE TABLE "
				+ DaoConstants.spellCitysTable.TABLE_NAME
				+ " (city_id INTEGER(8), city_name VARCHAR(64),airport_code VARCHAR(64), "
				+ "PRIMARY KEY (city_id))";
		db.execSQL(spellCitysSql);
	}

	private void createSpellFromCitysTable(SQLiteDatabase db) {
		String spellCitysSql = "CREATE TABLE "
				+ DaoConstants.spellFromCitysTable.TABLE_NAME
				+ " (city_id INTEGER(8), city_name VARCHAR(64), "
				+ "PRIMARY KEY (city_id))";
		db.execSQL(spellCitysSql);
	}

	private void createSpellArrivalCitysTable(SQLiteDatabase db) {
		String spellCitysSql = "CREATE TABLE "
				+ DaoConstants.spellArrivalCitysTable.TABLE_NAME
				+ " (city_id INTEGER(8), city_name VARCHAR(64), "
				+ "PRIMARY KEY (city_id))";
		db.execSQL(spellCitysSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades one version at a time. Each call handles oldVersion, then the finally block
		// recurses with oldVersion + 1 until newVersion is reached. For example, going from 1 to 3
		// handles version 1, then 2, and stops on the third call because 3 > 3 is false.
		if (newVersion > oldVersion) {
			try {
				if (isUpdateGuide) {
					isUpdateGuide = false;
				}

				switch (oldVersion) {
				case 1:
					break;
				default:
					break;
				}
			} catch (RuntimeException e) {

				Log.i(DaoConstants.DAO_NAME, e.getMessage());
			} finally {
				// This call sits in finally, so the next step still runs after a RuntimeException
				// has been caught and logged.
				onUpgrade(db, oldVersion + 1, newVersion);
			}
		}
	}
}
