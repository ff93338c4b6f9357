/*
 * Base for jobs: subclasses report a Priority, which JobExecuter turns into the queue priority.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends BaseJob {

    protected UdemyBaseJob(boolean requiresNetwork) {
        super(requiresNetwork);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    public abstract Priority getPriority();

    /** Whether the API refused the call as not authorized (HTTP 405). */
    protected boolean isNotAuth405Exception(Throwable t) {
        // A RetrofitError without a response, such as a network failure, returns false, as does
        // any other Throwable.
        return t instanceof RetrofitError e && e.getResponse() != null
                && e.getResponse().getStatus() == 405;
    }
}
