/*
 * Checks two ways DBHelper resets its database. After a deserialization error it flags itself
 * inconsistent and clears its data on the next open. An upgrade from schema version 1 drops the
 * lecture rows and saves in preferences the ids of courses that still have a download folder.
 */
package com.veltaren.android.dao;

import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.AppTest;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import static com.veltaren.android.helper.Constants.*;
import static org.junit.Assert.*;

public class DBHelperTest extends AppTest {

    @Test
    public void anInconsistentDatabaseIsClearedOnTheNextOpen() throws Throwable {
        signUpAndLogin("ann@x.org");
        app.get(DBHelper.class).onDeserializationError(new IOException("corrupt blob"));
        // A new DBHelper opens the database afresh. The user saved by the login must be gone, and
        // the "inconsistent" flag must be reset to false.
        assertEquals(0, new DBHelper(app).getDaoSession().getUserDao().count());
        assertFalse(app.getSharedPreferences("db_helper", 0).getBoolean("inconsistent", true));
    }

    @Test
    public void anUpgradeKeepsTheCoursesWithDownloadedAssets() {
        app.deleteDatabase(DB_NAME);
        SQLiteDatabase old = app.openOrCreateDatabase(DB_NAME, 0, null);
        old.execSQL("CREATE TABLE LECTURE (_id INTEGER PRIMARY KEY, COURSE_ID INTEGER)");
        old.execSQL("CREATE TABLE ASSET (_id INTEGER PRIMARY KEY, LECTURE_ID INTEGER)");
        // Course 1 has assets 110 and 120, course 2 has 210 and course 3 has 310. Only 110, 120
        // and 310 get download folders, so courses 1 and 3 are kept and course 2 is not.
        old.execSQL("INSERT INTO LECTURE VALUES (11, 1), (12, 1), (21, 2), (31, 3)");
        old.execSQL("INSERT INTO ASSET VALUES (110, 11), (120, 12), (210, 21), (310, 31)");
        old.setVersion(1);
        old.close();
        for (String assetId : new String[]{"110", "120", "310"}) new File(app.getFilesDir(), "downloads/" + assetId).mkdirs();

        assertEquals(0, new DBHelper(app).getDaoSession().getLectureDao().count());
        assertEquals(Set.of("1", "3"), prefs.getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null));
    }
}
