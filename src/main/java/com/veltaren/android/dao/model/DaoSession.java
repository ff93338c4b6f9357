/*
 * Builds one DAO for each of the four entity types on a shared database, each with its own copy of
 * the master's configuration. registerDao maps each entity class to its DAO for the base session's
 * generic calls. daoConfigs keeps every copy so that clear() can empty all identity scopes
 * together. clear only drops cached objects and leaves the tables; deleteAllData empties the
 * tables.
 */
package com.veltaren.android.dao.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the DAOs of one session and their identity scopes.
 */
public class DaoSession extends AbstractDaoSession {
    private final UserDao userDao;
    private final CourseDao courseDao;
    private final LectureDao lectureDao;
    private final AssetDao assetDao;
    private final List<DaoConfig> daoConfigs = new ArrayList<>();

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The field is assigned inside the call, so the same DAO instance is both registered and
        // returned by its getter.
        registerDao(User.class, userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this));
        registerDao(Course.class, courseDao = new CourseDao(config(daoConfigMap, CourseDao.class, type), this));
        registerDao(Lecture.class, lectureDao = new LectureDao(config(daoConfigMap, LectureDao.class, type), this));
        registerDao(Asset.class, assetDao = new AssetDao(config(daoConfigMap, AssetDao.class, type), this));
    }

    private DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                             Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning gives this session its own identity scope instead of sharing the master's; the
        // map must hold daoClass, which DaoMaster's constructor ensures for all four DAOs.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        daoConfigs.add(daoConfig);
        return daoConfig;
    }

    public void clear() {
        for (DaoConfig daoConfig : daoConfigs) {
            daoConfig.getIdentityScope().clear();
        }
    }

    public void deleteAllData() {
        userDao.deleteAll();
        courseDao.deleteAll();
        lectureDao.deleteAll();
        assetDao.deleteAll();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public LectureDao getLectureDao() {
        return lectureDao;
    }

    public AssetDao getAssetDao() {
        return assetDao;
    }
}
