/*
 * Maps Course objects to the COURSE table, storing only id and title; a course's lectures go to
 * LECTURE through LectureDao, as CourseModel writes them.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COURSE.
 */
public class CourseDao extends EntityDao<Course> {
    public static final String TABLENAME = "COURSE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Course::new);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'COURSE' ('_id' INTEGER PRIMARY KEY, 'TITLE' TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Course entity) {
        // Binds id to parameter 1 and title to parameter 2, the order of the Properties ordinals
        // and the table columns.
        bind(stmt, entity.id, entity.title);
    }

    @Override
    protected void readEntity(Cursor cursor, Course entity, int offset) {
        entity.id = readLong(cursor, offset);
        // Only the title follows the id; lectures are not loaded here, so a course read from the
        // table has a null lecture list.
        entity.title = cursor.getString(offset + 1);
    }
}
