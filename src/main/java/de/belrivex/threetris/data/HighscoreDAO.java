/*
 * Maps the highscore table to Highscore objects, one row per level. The level string is stored as
 * the primary key _id, so storing a score for a level that already has a row overwrites that row
 * rather than adding a second one.
 */
package de.belrivex.threetris.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDexApplication;

import de.belrivex.threetris.domain.Highscore;

public class HighscoreDAO extends GenericDAO<Highscore> {

	public HighscoreDAO(MultiDexApplication app) {
		super(app);
		// Assigned after super(app), which leaves tableName unset.
		tableName = MBSQLiteHelper.TABLE_HIGHSCORE;
	}

	/**
	 * The order here fixes the cursor indexes in cursorToObject: 0 is the level id, 1 the score, 2
	 * the timestamp.
	 */
	private String[] allColumns = { MBSQLiteHelper.COLUMN_ID, MBSQLiteHelper.COLUMN_SCORE, MBSQLiteHelper.COLUMN_TIMESTAMP};

	@Override
	public Highscore cursorToObject(Cursor cursor) {
		Highscore s = new Highscore();
		s.setLevel(cursor.getString(0));
		s.setScore(cursor.getLong(1));
		s.setTimestamp(cursor.getLong(2));
		return s;
	}

	@Override
	public String[] getColumns() {
		return allColumns;
	}

	@Override
	public void store(Highscore entry) {
		ContentValues values = new ContentValues();
		values.put(MBSQLiteHelper.COLUMN_ID, entry.getLevel());
		values.put(MBSQLiteHelper.COLUMN_SCORE, entry.getScore());
		values.put(MBSQLiteHelper.COLUMN_TIMESTAMP, entry.getTimestamp());
		// CONFLICT_REPLACE deletes any row with the same _id before inserting, so the last stored
		// score for a level wins even if it is lower.
		database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
