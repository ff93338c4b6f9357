/*
 * Creates, drops and registers the four tables USER, COURSE, LECTURE and ASSET, and opens DAO
 * sessions on one database. DevOpenHelper drives table creation through SQLiteOpenHelper. The
 * constructor registers each DAO class so that its configuration is in daoConfigMap, which each
 * DaoSession built by newSession clones.
 */
package com.veltaren.android.dao.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        LectureDao.createTable(db, ifNotExists);
        AssetDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        for (String table : new String[]{UserDao.TABLENAME, CourseDao.TABLENAME, LectureDao.TABLENAME, AssetDao.TABLENAME}) {
            db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + table + "'");
        }
    }

    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        /**
         * An upgrade, for example from version 1 to 2, drops every table and recreates them empty,
         * so stored users, courses, lectures and assets are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(LectureDao.class);
        registerDaoClass(AssetDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per row key within a session, so two loads of the same id
        // return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
