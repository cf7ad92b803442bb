/*
 * Names for the local SQLite database file, its schema version, and four city tables with their
 * column names. DaoHelper builds its CREATE TABLE statements from these table names. The class is
 * package-private, so only this package can use it.
 */
package com.valribex.mobile.dao;

class DaoConstants {

	public static final String DAO_NAME = "pinji.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version and this
	 * one on devices that already have the database.
	 */
	public final static int DAO_VERSION = 1;

	/**
	 * 城市
	 */
	public static final class citysTable {
		public static final String TABLE_NAME = "citys";

		public static final String CITY_ID = "city_id";
		public static final String CITY_NAME = "city_name";
		public static final String AIRPORT_CODE = "airport_code";
	}

	/**
	 * 拼机出发地
	 */
	public static final class spellCitysTable {
		public static final String TABLE_NAME = "spell_citys";

		public static final String CITY_ID = "city_id";
		public static final String CITY_NAME = "city_name";
		public static final String AIRPORT_CODE = "airport_code";
	}

	/**
	 * 拼机出发城市
	 */
	public static final class spellFromCitysTable {
		/**
		 * The from-city and arrival-city tables keep only an ID and a name, with no airport code
		 * column.
		 */
		public static final String TABLE_NAME = "spell_from_citys";

		public static final String CITY_ID = "city_id";
		public static final String CITY_NAME = "city_name";
	}

	/**
	 * 拼机到站城市
	 */
	public static final class spellArrivalCitysTable {
		public static final String TABLE_NAME = "spell_arrival_citys";

		public static final String CITY_ID = "city_id";
		public static final String CITY_NAME = "city_name";
	}
}
