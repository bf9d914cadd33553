/*
 * Defines the names of the app's SQLite database, tables and columns, and creates the highscore
 * and levels tables on first open. The DAOs build their queries from these constants. Raising
 * DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on devices holding an older file, and
 * onUpgrade drops both tables and recreates them empty.
 */
package de.belrivex.threetris.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MBSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_HIGHSCORE = "highscore";
	public static final String TABLE_LEVELS = "levels";
	public static final String TABLE_FRIENDS = "friends";
	/**
	 * Shared primary key name for both tables; it holds a level identifier of up to five
	 * characters as declared.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SCORE = "hscore";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TIMESTAMP ="stamped";
	public static final String COLUMN_JSON = "json";
	public static final String COLUMN_STARS = "stars";
	public static final String COLUMN_UNLOCK = "unlock";

	private static final String DATABASE_NAME = "easteres.db";
	/**
	 * Changing this number wipes stored highscores and levels on existing installs through
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HIGHSCORE +"(" 
			+ COLUMN_ID + " varchar(5) primary key, " 
			+ COLUMN_TIMESTAMP + " long not null, "
			+ COLUMN_SCORE + " long default 0" 
			+ ");";

	
	/**
	 * Levels table; json and unlock are not null, so store fails for a Level whose json or unlock
	 * is missing.
	 */
	private static final String DATABASE_CREATE2 = "create table "
			+ TABLE_LEVELS +"(" 
			+ COLUMN_ID + " varchar(5) primary key, " 
			+ COLUMN_JSON + " text not null, "
			+ COLUMN_STARS + " int default 0, " 
			+ COLUMN_UNLOCK + " long not null" 
			+ ");";

	public MBSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs once when the database file does not yet exist; both tables are created in the same
		// call.
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MBSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even when a table was never created, so onCreate can
		// always follow.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEVELS);
		onCreate(db);
	}

}
