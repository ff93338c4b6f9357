/*
 * Maps User objects to the USER table with columns _id, TITLE and EMAIL; the Properties ordinals,
 * the CREATE TABLE order and the bind and read order must stay the same.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER.
 */
public class UserDao extends EntityDao<User> {
    public static final String TABLENAME = "USER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, User::new);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'USER' ('_id' INTEGER PRIMARY KEY, 'TITLE' TEXT, 'EMAIL' TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Binds id, title and email to parameters 1, 2 and 3; a null email leaves parameter 3 as
        // NULL.
        bind(stmt, entity.id, entity.title, entity.email);
    }

    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        entity.id = readLong(cursor, offset);
        // Positions offset + 1 and offset + 2 hold title and email, matching the table's column
        // order.
        entity.title = cursor.getString(offset + 1);
        entity.email = cursor.getString(offset + 2);
    }
}
