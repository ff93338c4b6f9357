package com.veltaren.android.event;

/** Posted when the signed-in user has no courses. */
public class MyCoursesZeroStateEvent {
}
