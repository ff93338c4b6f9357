/*
 * Single entry point for queueing jobs: addJob injects the job's fields from the application
 * graph, then queues it at its Priority ordinal, so USER_FACING (1) runs before SYNC (0).
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.JobManager;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobExecuter {
    private final UdemyApplication udemyApplication;
    private final JobManager jobManager;

    @Inject
    JobExecuter(UdemyApplication application) {
        udemyApplication = application;
        jobManager = new JobManager(application);
    }

    public long addJob(UdemyBaseJob job) {
        udemyApplication.inject(job);
        return jobManager.addJob(job.getPriority().ordinal(), job);
    }
}
