/*
 * Opens the app database through UdemyDaoOpenHelper and creates a single DAO session that
 * getDaoSession hands out. The class registers itself on DbUtils as the listener for serialization
 * errors, and each such error sets a flag in the "db_helper" preferences. The flag is only acted
 * on when the next instance is built: clearDb deletes all data, empties the session cache and
 * resets the flag.
 */
package com.veltaren.android.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.DaoMaster;
import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import de.greenrobot.dao.DbUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DBHelper implements DbUtils.ExceptionListener {
    private UdemyApplication udemyApplication;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase sqLiteDatabase;

    private static final String PREF_NAME = "db_helper";
    private static final String KEY_INCONSISTENT_DB = "inconsistent";

    @Inject
    DBHelper(UdemyApplication application) {
        this.udemyApplication = application;
        String dbName = Constants.DB_NAME;
        L.d(dbName);
        // Registered on the class rather than on an instance, so the listener covers errors raised
        // anywhere DbUtils is used.
        DbUtils.setExceptionListener(this);
        UdemyDaoOpenHelper openHelper = new UdemyDaoOpenHelper(application, dbName, null);
        // Opening for writing can run the helper's onCreate or onUpgrade before the DAO objects
        // exist.
        this.sqLiteDatabase = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(sqLiteDatabase);
        daoSession = daoMaster.newSession();
        // Checked after the session is created because clearDb works through it.
        if (isDbInconsistent()) {
            clearDb();
        }
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Errors do not stop the current operation; they only schedule a wipe for the next start.
     */
    @Override
    public void onSerializationError(IOException ioException) {
        L.e(ioException, "serialization error");
        markDbInconsistent();
    }

    @Override
    public void onDeserializationError(ClassNotFoundException cnfException) {
        L.e(cnfException, "deserialization error");
        markDbInconsistent();
    }

    @Override
    public void onDeserializationError(IOException ioException) {
        L.e(ioException, "deserialization error");
        markDbInconsistent();
    }

     @Override
     public void onDeserializationError(Exception anyException)
     {
         L.e(anyException, "deserialization error");
         markDbInconsistent();
     }

    private SharedPreferences getPrefs() {
        return udemyApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void clearDb() {
        daoSession.deleteAllData();
        // Clearing after the delete drops cached entities so the session does not hand back rows
        // that were just removed.
        daoSession.clear();
        clearInconsistentFlag();
    }

    private void markDbInconsistent() {
        // commit writes synchronously, so the flag survives even if the process ends right after
        // the error.
        getPrefs().edit().putBoolean(KEY_INCONSISTENT_DB, true).commit();
    }

    private boolean isDbInconsistent() {
        return getPrefs().getBoolean(KEY_INCONSISTENT_DB, false);
    }

    private void clearInconsistentFlag() {
        getPrefs().edit().putBoolean(KEY_INCONSISTENT_DB, false).commit();
    }
}
