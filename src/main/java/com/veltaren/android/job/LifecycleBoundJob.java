/*
 * Base for jobs that write to the database: onRun hands off to onSafeRun, and runSyncDbBlock runs
 * a block in one transaction that rolls back if the block throws.
 */
package com.veltaren.android.job;

import com.veltaren.android.dao.DBHelper;

import javax.inject.Inject;

/**
 * A job whose database writes run in one transaction each.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob {
    @Inject
    transient DBHelper dbHelper;

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    @Override
    public void onRun() throws Throwable {
        onSafeRun();
    }

    protected abstract void onSafeRun() throws Exception;

    protected void runSyncDbBlock(Runnable block) {
        dbHelper.getDaoSession().runInTx(block);
    }
}
