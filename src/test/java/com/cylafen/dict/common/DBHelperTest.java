/*
 * Exercises DBHelper's table helpers on a real database file in a fresh temporary folder. It
 * covers creating the file on the first read, the row ids that inserts return, update and delete
 * counts, filtered, ordered and limited selects, and a raw count.
 */
package com.cylafen.dict.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.cylafen.rusdict.Device;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	
	@Test
	public void tableHelpersWorkOnTheDatabaseFile() throws Exception {
		File database = Device.freshStorage();
		// freshStorage only returns the path ruen/ruen.db; the ruen folder does not exist yet, so
		// it is made before DBHelper opens the file.
		database.getParentFile().mkdir();
		DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
		
		// Repeated reads return the same open database, and the first read creates the file.
		assertSame(dbHelper.getReadableDataBase(), dbHelper.getReadableDataBase());
		assertTrue(database.exists());
		dbHelper.execute("CREATE TABLE notes (id INTEGER, name TEXT)");
		for (int id = 1; id <= 3; id++) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("name", "note" + id);
			// On an empty table insert returns row ids 1, 2 and 3, matching the loop counter.
			assertEquals(id, dbHelper.insert("notes", values));
		}
		
		ContentValues renamed = new ContentValues();
		renamed.put("name", "renamed");
		// Renames only the row with id 2, so exactly one row changes. delete then removes id 3,
		// leaving ids 1 and 2.
		assertEquals(1, dbHelper.update("notes", renamed, "AND id=?", new String[] {"2"}));
		assertEquals(1, dbHelper.delete("notes", 3));
		
		Cursor cursor = dbHelper.select("notes", "name=?", new String[] {"renamed"}, null, null);
		assertTrue(cursor.moveToFirst());
		// Column 0 is id, and the renamed row is id 2.
		assertEquals(2, cursor.getInt(0));
		// Ordering by id DESC with the limit "1" yields a single row.
		cursor = dbHelper.select("notes", null, null, "id DESC", "1");
		assertEquals(1, cursor.getCount());
		cursor = dbHelper.rawQuery("SELECT count(*) FROM notes");
		cursor.moveToFirst();
		assertEquals(2, cursor.getInt(0));
		
		// An empty where updates every row.
		assertEquals(2, dbHelper.update("notes", renamed, "", null));
		dbHelper.close();
	}
}
