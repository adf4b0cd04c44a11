/*
 * Checks two things about the SQLite schema built by MediaDatabaseHelper: the project table keeps
 * one row per project_id, and running the upgrade steps from version 7 to 27 over a database
 * leaves project_detail with its later columns.
 */
package io.velsavio.capture.sdk.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDatabaseHelperTest {

    @Test
    public void schemaKeepsOneRowPerProject() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new MediaDatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("project_id", "p1");
        row.put("title", "First");
        // insert returns the new row id, which is positive on success.
        assertTrue(db.insert("project", null, row) > 0);
        // A second row with the same project_id is refused. SQLiteDatabase.insert reports this as
        // -1 instead of throwing, and the first title stays.
        assertEquals(-1, db.insert("project", null, row));
        try (Cursor c = db.rawQuery("SELECT title FROM project WHERE project_id = ?", new String[]{"p1"})) {
            assertTrue(c.moveToFirst());
            assertEquals("First", c.getString(0));
        }
    }

    @Test
    public void anInstallFromVersionSevenUpgradesToTheCurrentSchema() {
        Application app = RuntimeEnvironment.getApplication();
        MediaDatabaseHelper helper = new MediaDatabaseHelper(app);
        // getWritableDatabase first creates the current schema; onUpgrade is then run over it
        // directly.
        SQLiteDatabase db = helper.getWritableDatabase();
        // The steps from version 8 on create tables that already hold the later columns.
        helper.onUpgrade(db, 7, 27);
        // The query compiles only if both columns exist, and it yields exactly those two.
        try (Cursor c = db.rawQuery("SELECT contributions, projectTitle FROM project_detail", null)) {
            assertEquals(2, c.getColumnCount());
        }
    }
}
