/*
 * Saves a user through the DBHelper session, replacing any row with the same id.
 */
package com.veltaren.android.dao;

import com.veltaren.android.dao.model.User;

import javax.inject.Inject;

public class UserModel {
    private final DBHelper dbHelper;

    @Inject
    UserModel(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void saveUser(User user) {
        dbHelper.getDaoSession().getUserDao().insertOrReplace(user);
    }
}
