/*
 * Immutable event: a success flag, a prefetched flag and a course total, all final and set by the
 * constructor.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean prefetched;
    public final int totalCourseCount;

    public MyCoursesUpdatedEvent(boolean success, boolean prefetched, int totalCourseCount) {
        this.success = success;
        this.prefetched = prefetched;
        this.totalCourseCount = totalCourseCount;
    }
}
