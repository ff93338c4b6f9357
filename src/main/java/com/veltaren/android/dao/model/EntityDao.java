/*
 * greenDAO's key and entity hooks are implemented once here over the shared Long id; subclasses
 * supply only the binding and reading of their columns.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.function.Supplier;

/** What the DAOs share: their entities are keyed by a Long id and hold Long and String columns. */
abstract class EntityDao<T extends Entity> extends AbstractDao<T, Long> {
    private final Supplier<T> newEntity;

    EntityDao(DaoConfig config, DaoSession daoSession, Supplier<T> newEntity) {
        super(config, daoSession);
        this.newEntity = newEntity;
    }

    /**
     * Each value must be a Long, a String or null: the i-th value binds to parameter i + 1, and a
     * null leaves its parameter unbound, which clearBindings has reset to NULL.
     */
    static void bind(SQLiteStatement stmt, Object... values) {
        stmt.clearBindings();
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    static Long readLong(Cursor cursor, int index) {
        // Checks isNull first so that a NULL column becomes a null Long rather than a number from
        // getLong.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity = newEntity.get();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return readLong(cursor, offset);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // SQLite's row id is the INTEGER PRIMARY KEY _id, so an inserted entity gets its new id
        // here.
        return entity.id = rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
