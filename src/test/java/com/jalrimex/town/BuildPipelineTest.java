/*
 * One Robolectric test checks the application class and the blank string resource, then runs
 * DatabaseManager.execute twice, expecting true for a valid statement and false for an insert into
 * a table that does not exist.
 */
package com.jalrimex.town;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.jalrimex.town.common.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's resources reach the app under Robolectric, and the SQLite layer reports a failed statement. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {
	@Test
	public void resourcesAndDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context instanceof MainApplication);
		assertEquals("", context.getString(R.string.blank));

		// create(null) opens an in-memory database, so nothing touches disk.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		assertTrue(DatabaseManager.execute(db, "CREATE TABLE t (id INTEGER)"));
		assertFalse(DatabaseManager.execute(db, "INSERT INTO missing VALUES (1)"));
	}
}
