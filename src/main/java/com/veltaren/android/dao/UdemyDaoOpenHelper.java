/*
 * Handles a schema upgrade by dropping every table and recreating it, after first saving which
 * courses had downloaded content. The names of the download folders are used as asset ids and
 * looked up in ASSET to find lecture ids, and those lecture ids are looked up in LECTURE to find
 * course ids. The resulting set is stored as strings under DB_UPGRADE_OFFLINE_READY_COURSE_IDS in
 * the "UserInfo" preferences. Any failure during this lookup is logged and the upgrade still drops
 * the tables.
 */
package com.veltaren.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.AssetDao;
import com.veltaren.android.dao.model.DaoMaster;
import com.veltaren.android.dao.model.LectureDao;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;
import com.veltaren.android.service.DownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class UdemyDaoOpenHelper extends DaoMaster.DevOpenHelper {

    private Context context;

    /**
     * The context is kept only so the download folders can be listed during an upgrade.
     */
    public UdemyDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                + " by dropping all tables");
        // Must run before the drop, because it reads the ASSET and LECTURE tables that the drop
        // removes.
        getOfflineCoursesFromOldDb(db);
        DaoMaster.dropAllTables(db, true);
        // Rebuilds every table at the current schema, empty.
        onCreate(db);

    }

    private void getOfflineCoursesFromOldDb(SQLiteDatabase db) {
        try {
            String folderArr[] = DownloadManager.getDownloadFolders(context);
            if (folderArr.length > 0) {
                ArrayList<String> assetIds = new ArrayList<>(Arrays.asList(folderArr));
                Iterator<String> assetsIter = assetIds.iterator();
                // Joins the folder names with commas, so folders "12" and "34" become "12,34" for
                // the IN list.
                String assetIdsStr = "";
                while (assetsIter.hasNext()) {
                    assetIdsStr += assetsIter.next();
                    if (assetsIter.hasNext()) {
                        assetIdsStr += ",";
                    }
                }

                List<Long> lectureIds = new ArrayList<Long>();

                // Guards against an empty IN list, which would not be valid SQL.
                if (StringUtils.isNotBlank(assetIdsStr)) {

                    // DISTINCT returns each lecture once, even when several of its assets were
                    // downloaded.
                    Cursor cursor = db.rawQuery("SELECT distinct(" + AssetDao.Properties.LectureId.columnName + ") FROM ASSET WHERE " + AssetDao.Properties.Id.columnName + " IN (" + assetIdsStr + ")", null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            lectureIds.add(cursor.getLong(0));
                        }
                    }
                }

                // If no asset row matches, nothing is written and any earlier stored set is left
                // as it was.
                if (lectureIds.size() > 0) {
                    // Held as strings because putStringSet takes a Set<String>; the set also
                    // removes repeated course ids.
                    Set<String> courseIds = new HashSet<String>();
                    Iterator<Long> lectureIdsIter = lectureIds.iterator();
                    String lectureIdsStr = "";
                    while (lectureIdsIter.hasNext()) {
                        lectureIdsStr += lectureIdsIter.next().toString();
                        if (lectureIdsIter.hasNext()) {
                            lectureIdsStr += ",";
                        }
                    }

                    if (StringUtils.isNotBlank(lectureIdsStr)) {

                        Cursor cursor = db.rawQuery("SELECT distinct(" + LectureDao.Properties.CourseId.columnName + ") FROM LECTURE WHERE " + LectureDao.Properties.Id.columnName + " IN (" + lectureIdsStr + ")", null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                courseIds.add(String.valueOf(cursor.getLong(0)));
                            }
                        }
                        // For example, assets 12 and 34 that both belong to lecture 7, which
                        // belongs to course 3, store {"3"}; this is the same "UserInfo" file that
                        // the login code uses.
                        UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                                .edit().putStringSet(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS, courseIds).commit();

                    }
                }
            }
        } catch (Throwable t) {
            // The exception is logged instead of rethrown, so the upgrade goes on to drop and
            // recreate the tables anyway.
            L.e(t);
        }
    }

}
