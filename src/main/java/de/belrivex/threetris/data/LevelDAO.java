/*
 * Maps the levels table to Level objects: number as _id, the level's JSON text, earned stars and
 * an unlock value. Reads go through the inherited queries and cursorToObject; writes through
 * store, which replaces any existing row with the same number.
 */
package de.belrivex.threetris.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDexApplication;

import de.belrivex.threetris.domain.Level;

public class LevelDAO extends GenericDAO<Level> {

	public LevelDAO(MultiDexApplication app) {
		super(app);
		tableName = MBSQLiteHelper.TABLE_LEVELS;
	}

	/**
	 * Indexes 0 to 3 in cursorToObject follow this order: id, json, stars, unlock.
	 */
	private String[] allColumns = { MBSQLiteHelper.COLUMN_ID, MBSQLiteHelper.COLUMN_JSON, MBSQLiteHelper.COLUMN_STARS, MBSQLiteHelper.COLUMN_UNLOCK };

	@Override
	public Level cursorToObject(Cursor cursor) {
		Level l = new Level();
		l.setNumber(cursor.getString(0));
		l.setJson(cursor.getString(1));
		l.setStars(cursor.getInt(2));
		l.setUnlock(cursor.getLong(3));
		// Runs after every column is copied, so it sees the stored JSON text.
		parseJson(l);
		return l;
	}

	public void parseJson(Level level) {
	}
	
	@Override
	public String[] getColumns() {
		return allColumns;
	}

	@Override
	public void store(Level entry) {
		ContentValues values = new ContentValues();
		values.put(MBSQLiteHelper.COLUMN_ID, entry.getNumber());
		values.put(MBSQLiteHelper.COLUMN_JSON, entry.getJson());
		values.put(MBSQLiteHelper.COLUMN_STARS, entry.getStars());
		values.put(MBSQLiteHelper.COLUMN_UNLOCK,entry.getUnlock());
		// A level with an existing number is overwritten whole, including its stars and unlock
		// value.
		database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
