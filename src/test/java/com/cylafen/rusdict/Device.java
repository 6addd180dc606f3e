/*
 * Gives each test and the launcher their own storage: DBHelper's static DATABASE_PATH is rewritten
 * by reflection to a new temporary folder, so no database carries over from one run to the next.
 * The other helpers install the bundled database there, count the connections still open on it,
 * and pump the main looper while background tasks run.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDebug;
import android.os.Looper;

import com.cylafen.dict.common.DBHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The device for tests and the launcher: a fresh folder stands in for external storage.
 */
public class Device {
	
	/** Points DBHelper's /sdcard/ruen/ at a fresh folder, with no database yet; returns its file. */
	public static File freshStorage() throws Exception {
		File storage = Files.createTempDirectory("sdcard").toFile();
		// The field is static, so set takes null as its target.
		Field path = DBHelper.class.getDeclaredField("DATABASE_PATH");
		path.setAccessible(true);
		path.set(null, storage.getPath() + "/ruen/");
		// Nothing is created here, so tests can use exists() on the returned file to see when the
		// install happened.
		return new File(storage, "ruen/ruen.db");
	}
	
	/** A fresh folder with the database already installed from the assets; returns its file. */
	static File installedStorage() throws Exception {
		File database = freshStorage();
		new DBHelper(RuntimeEnvironment.getApplication()).createDataBase();
		return database;
	}
	
	/** How many connections to the database are still open. */
	static long openConnections(File database) {
		// Counts the entries in SQLiteDebug's database stats whose name is this file's path; 0
		// means every connection to it has been closed.
		return SQLiteDebug.getDatabaseInfo().dbStats.stream().filter(db -> db.dbName.equals(database.getPath())).count();
	}
	
	/** Runs the main looper until done holds, while background threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 seconds. Each round sleeps so the background
		// threads can progress, then idles the main looper to deliver what they posted.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the calling test if the condition still does not hold when time runs out.
		assertTrue(done.getAsBoolean());
	}
}
