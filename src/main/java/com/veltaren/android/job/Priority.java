package com.veltaren.android.job;

/** Job priorities, lowest first: the job queue runs higher ordinals first. */
public enum Priority {
    /**
     * Declaration order sets priority. Adding or reordering constants changes which jobs run
     * first.
     */
    SYNC,
    USER_FACING
}
