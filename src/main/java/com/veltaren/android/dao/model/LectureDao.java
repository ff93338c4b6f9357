/*
 * Maps Lecture objects to the LECTURE table: id, the owning course's id in COURSE_ID, and title. A
 * lecture's asset is stored in ASSET through AssetDao and is not read back here, so a loaded
 * lecture has a null asset.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LECTURE.
 */
public class LectureDao extends EntityDao<Lecture> {
    public static final String TABLENAME = "LECTURE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, Long.class, "courseId", false, "COURSE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
    }

    public LectureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, Lecture::new);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'LECTURE' ('_id' INTEGER PRIMARY KEY, 'COURSE_ID' INTEGER, 'TITLE' TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Lecture entity) {
        // Parameters 1 to 3 follow the Properties ordinals; a null courseId stays unbound and is
        // stored as NULL.
        bind(stmt, entity.id, entity.courseId, entity.title);
    }

    @Override
    protected void readEntity(Cursor cursor, Lecture entity, int offset) {
        entity.id = readLong(cursor, offset);
        entity.courseId = readLong(cursor, offset + 1);
        entity.title = cursor.getString(offset + 2);
    }
}
