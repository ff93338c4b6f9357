/*
 * Maps Asset objects to the ASSET table for greenDAO. Column order is fixed in three places that
 * must agree: the Properties ordinals, the CREATE TABLE statement, and the order used by
 * bindValues and readEntity.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ASSET.
 */
public class AssetDao extends EntityDao<Asset> {
    public static final String TABLENAME = "ASSET";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LectureId = new Property(1, Long.class, "lectureId", false, "LECTURE_ID");
        public final static Property AssetType = new Property(2, String.class, "assetType", false, "ASSET_TYPE");
        public final static Property ArticleBodyHTML = new Property(3, String.class, "articleBodyHTML", false, "ARTICLE_BODY_HTML");
    }

    public AssetDao(DaoConfig config, DaoSession daoSession) {
        // Asset::new lets the shared readEntity in EntityDao create an empty entity before this
        // class fills it.
        super(config, daoSession, Asset::new);
    }

    /**
     * With ifNotExists true, an existing table is left as it is; with false, an existing table
     * makes the statement fail.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'ASSET' ('_id' INTEGER PRIMARY KEY, 'LECTURE_ID' INTEGER, 'ASSET_TYPE' TEXT, 'ARTICLE_BODY_HTML' TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Asset entity) {
        bind(stmt, entity.id, entity.lectureId, entity.assetType, entity.articleBodyHTML);
    }

    @Override
    protected void readEntity(Cursor cursor, Asset entity, int offset) {
        // offset is where this entity's columns start in the cursor, so its columns are read at
        // offset through offset + 3.
        entity.id = readLong(cursor, offset);
        entity.lectureId = readLong(cursor, offset + 1);
        entity.assetType = cursor.getString(offset + 2);
        entity.articleBodyHTML = cursor.getString(offset + 3);
    }
}
