/*
 * Background job that sends a lecture's completion flag to the API; it requires network and is
 * queued at USER_FACING priority.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

/**
 * Marks a lecture complete (or not) for the signed-in user.
 */
public class LectureMarkCompleteJob extends UdemyBaseJob {
    /**
     * transient keeps the client out of the job's serialized form; JobExecuter.addJob sets it, so
     * the job must be queued through that method.
     */
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    private final Lecture lecture;
    private final boolean completed;

    public LectureMarkCompleteJob(Lecture lecture, boolean completed) {
        super(true);
        this.lecture = lecture;
        this.completed = completed;
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        udemyApi.markLectureComplete(lecture.getCourseId(), lecture.getId(), completed);
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Any failure except an HTTP 405 refusal, including network errors, asks the queue to run the
     * job again.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }
}
