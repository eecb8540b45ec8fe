/*
 * Saves and restores each key's touch offset for a KeyPanel in an SQLite table. There is one row
 * per panel hashCode, holding the display width and a blob of two signed bytes per key, offsetX
 * then offsetY, in keys order. Each call opens and closes its own database helper.
 */
package app.keyboard2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import java.util.Locale;

public class KeyTouchStore {
	
	public Context context;
	
	public KeyTouchStore(Context context) {
		this.context = context;
	}
	
	public void load(KeyPanel panel) {
		int type = panel.hashCode();
		int width = panel.displayWidth;
		KeyTouchDbHelper dbHelper = new KeyTouchDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query = String.format(Locale.ENGLISH,
				"SELECT value FROM key_touch WHERE type=%d AND width=%d;", type, width);
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			byte[] data = cursor.getBlob(0);
			Key[] keys = panel.keys;
			// A blob whose length does not match the current key count is skipped, and the offsets
			// keep their old values.
			if (data.length == keys.length * 2) {
				for (int i = 0; i < keys.length; i++) {
					keys[i].offsetX = data[i * 2];
					keys[i].offsetY = data[i * 2 + 1];	
				}
			}
		}
		cursor.close();
		dbHelper.close();
	}
	
	public void save(KeyPanel panel) {
		int type = panel.hashCode();
		int width = panel.displayWidth;
		Key[] keys = panel.keys;
		byte[] data = new byte[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			// The byte cast keeps only the low 8 bits, so offsets outside -128..127 wrap around.
			data[i * 2] = (byte) keys[i].offsetX;
			data[i * 2 + 1] = (byte) keys[i].offsetY;
		}

		KeyTouchDbHelper dbHelper = new KeyTouchDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Because type is the primary key and width is not, saving at a new width replaces that
		// panel's row, and load then finds nothing at the old width.
		String query = "INSERT OR REPLACE INTO key_touch VALUES(?, ?, ?)";
		SQLiteStatement stmt = db.compileStatement(query);
		stmt.bindLong(1, type);
		stmt.bindLong(2, width);
		stmt.bindBlob(3, data);
		stmt.execute();
		stmt.clearBindings();
		stmt.close();
		dbHelper.close();
	}
	
	public static class KeyTouchDbHelper extends SQLiteOpenHelper {
		public KeyTouchDbHelper(Context context) {
			super(context, "key.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE key_touch(" +
					"type INTEGER PRIMARY KEY, " +
					"width INTEGER, " +
					"value BLOB);";
			db.execSQL(sql);
		}

		/**
		 * Any version change drops the table, so all saved offsets are lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "DROP TABLE IF EXISTS key_touch";
			db.execSQL(sql);
			sql = "CREATE TABLE key_touch(" +
					"type INTEGER PRIMARY KEY, " +
					"width INTEGER, " +
					"value BLOB);";
			db.execSQL(sql);
		}
	}

}
