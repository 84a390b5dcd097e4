/*
 * Names of the bundled database file, its tables and their columns, shared by the query and update
 * code in DBService.
 */
package com.miritix.whatsjoke.db;

public class DBConstants {
	// db name
	 public static final String DB_NAME = "joke_db";

	 // version table
	 public static final String G_VERSION = "joke_version";
	 public static final String V_NAME = "name";
	 /**
	  * The version row named "db" in this table is what DBService compares with OpenDB.db_version.
	  */
	 public static final String V_VERSION = "version";

	 // jokes table
	 public static final String G_JOKES = "jokes";
	 public static final String JOKE_ID = "_id";
	 public static final String JOKE_CID = "catId";
	 public static final String JOKE_TITLE = "title";
	 public static final String JOKE_TEXT = "text";	
	 /**
	  * Like counts are stored in the column named read.
	  */
	 public static final String JOKE_LIKE = "read";
	 public static final String JOKE_FAV = "fav";
	 public static final String JOKE_FAV_TIME = "fav_time";

	 // categories table
	 public static final String G_CATEGORIES = "categories";
	 public static final String C_ID = "_id";
	 public static final String C_NAME = "name";
	 public static final String C_COUNT = "count";
}
