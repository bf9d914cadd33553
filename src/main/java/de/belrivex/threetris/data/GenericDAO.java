/*
 * Base for table-backed data access objects that turn rows of one SQLite table into objects of
 * type T. A subclass sets tableName and supplies getColumns and cursorToObject, and this class
 * runs the queries with them. open must be called before load, findObjectByQuery or
 * findListByQuery, since database stays null until then. close releases the helper's connection.
 */
package de.belrivex.threetris.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import de.belrivex.threetris.domain.Database;

import java.util.LinkedList;
import java.util.List;

public abstract class GenericDAO<T> implements Database<T> {

	/**
	 * Null until open is called; each query method reads it directly.
	 */
	protected SQLiteDatabase database;
	protected MBSQLiteHelper dbHelper;
	/**
	 * Set by each subclass constructor after super returns, so it is null inside this constructor.
	 */
	protected String tableName;
	protected MultiDexApplication launcher;

	public GenericDAO(MultiDexApplication app) {
		dbHelper = new MBSQLiteHelper(app);
		launcher = app;
	}

	public void close() {
		dbHelper.close();
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	@Override
	public T load(String id) {
		return findObjectByQuery( MBSQLiteHelper.COLUMN_ID + " = ?", id);
	}

	public T findObjectByQuery(String query, String... values) {
		// The values array fills the ? placeholders in query in order, so text in values is never
		// spliced into the SQL.
		Cursor cursor = database.query(tableName, getColumns(), query, values, null, null, null, null);
		// Only the first row is read, so a query matching several rows returns the first one as
		// SQLite orders them.
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			cursor.close();
			return null;
		}
		T e = cursorToObject(cursor);
		cursor.close();
		return e;
	}

	@Override
	public List<T> findListByQuery(String query, String... values) {
		Log.i("EasterEggSeeking", "Querying: select from "+tableName+" where "+query);
		Cursor cursor = database.query(tableName, getColumns(), query, values, null, null, null, null);
		// With no matching rows the cursor is already after last, the loop is skipped and an empty
		// list comes back, not null.
		cursor.moveToFirst();
		List<T> result = new LinkedList<T>();
		while (!cursor.isAfterLast()) {
			T e = cursorToObject(cursor);
			result.add(e);
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	public abstract T cursorToObject(Cursor cursor);

	public abstract String[] getColumns();
}
