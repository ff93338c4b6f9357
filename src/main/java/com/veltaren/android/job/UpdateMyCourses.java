/*
 * Syncs the user's course list from the API into CourseModel, then fetches full course details for
 * queued offline-ready course ids, and reports the outcome on the EventBus. When nothing is stored
 * locally, only the first 10 courses are fetched and the result is marked as prefetched if more
 * exist; otherwise the full list is fetched. An empty list posts a zero-state event. A successful
 * sync posts an updated event marked true. Failures other than a not-auth 405 queue a
 * network-requiring copy of this job and post an updated event marked false.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * User My Courses APIs
 */
public class UpdateMyCourses extends LifecycleBoundJob {
    /**
     * Fixed at construction: USER_FACING for the default job, SYNC for the retry copy queued after
     * a failure.
     */
    private final Priority priority;
    @Inject
    transient EventBus eventBus;
    @Inject
    UdemyApplication udemyApplication;
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient CourseModel courseModel;
    @Inject
    transient JobExecuter jobExecuter;

    public UpdateMyCourses() {
        this(false);
    }

    protected UpdateMyCourses(boolean requiresNetwork) {
        super(requiresNetwork, "c");
        this.priority = requiresNetwork ? Priority.SYNC : Priority.USER_FACING;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() throws Exception {
        // Stays -1 if the fetch throws before a count is known, so the failure event then carries
        // -1.
        int totalCourseCount = -1;
        boolean isPrefetched = false;
        try {
            long startTimeNs = System.nanoTime();
            List<Course> myCourses = null;
            List<Course> myCoursesSaved = courseModel.getMyCourses();
            if(myCoursesSaved.size() == 0) {
                // Nothing saved yet: fetch only the first 10 courses
                final MyCoursesRequest myCoursesRequest = udemyApi.prefetchMyCourses(10);
                myCourses = myCoursesRequest.getCourses();
                // The pagination total is used rather than the list size. For example, a total of
                // 25 yields 10 courses, a count of 25 and isPrefetched true.
                totalCourseCount = myCoursesRequest.getPagination().getTotal();

                if(totalCourseCount > 10) {
                    isPrefetched = true;
                }
            } else {
                final MyCoursesRequest myCoursesRequest = udemyApi.getMyCourses();
                myCourses = myCoursesRequest.getCourses();
                // For a full fetch, the count is simply the number of courses returned.
                totalCourseCount = myCourses.size();
            }

            // nothing to do without a logged-in user
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken)) return;

            // The API call has already run at this point. An empty result writes nothing to the
            // database and posts no updated event.
            if (myCourses.size() == 0) {
                eventBus.post(new MyCoursesZeroStateEvent());
                return;
            }

            long t2 = System.nanoTime();
            L.d("PERF api call took %.4f ms", (t2 - startTimeNs) / 1000000.0);
            // A final copy lets the anonymous Runnable capture the list.
            final List<Course> list = myCourses;
            runSyncDbBlock(new Runnable() {
                @Override
                public void run() {
                    courseModel.setMyCourses(list);
                }
            });
            long t3 = System.nanoTime();
            L.d("PERF writing to disk took %.4f ms", (t3 - t2) / 1000000.0);
            final SharedPreferences sharedPreferences =
                    udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                // Queued offline-ready ids are processed only when the preference key exists.
                if (sharedPreferences.contains(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS)) {
                    Set<String> myCoursesSet = new HashSet<String>();
                    for (Course myCourse : myCourses) {
                        myCoursesSet.add(myCourse.getId().toString());
                    }
                    // copy, since the set returned by SharedPreferences must not be modified
                    Set<String> storedCourseIds =
                            sharedPreferences.getStringSet(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null);
                    Set<String> offlineCourseId =
                            storedCourseIds != null ? new HashSet<String>(storedCourseIds) : null;

                    // A stored set that is null or empty is treated as stale and the key is
                    // removed.
                    if (offlineCourseId != null && offlineCourseId.size() > 0) {
                        final List<Course> fetchCoursesWithCurriculum = new ArrayList<Course>();
                        Iterator<String> iterator = offlineCourseId.iterator();
                        while (iterator.hasNext()) {
                            String courseId = iterator.next();
                            // Ids found in both sets get details fetched and are removed from the
                            // queue. For example, stored {5, 9} and my courses {5, 7} fetches 5
                            // and leaves {9} queued for a later run.
                            if (myCoursesSet.contains(courseId)) {
                                // Each id costs one sequential API call. If one throws, control
                                // jumps to the inner catch, the details already fetched are never
                                // saved, and the whole queue is cleared.
                                Course childFilledCourse = udemyApi.getCourseDetails(Long.valueOf(courseId));
                                fetchCoursesWithCurriculum.add(childFilledCourse);
                                iterator.remove();
                            }
                        }

                        // save courses with child - it denotes courses has curriculum available
                        if (fetchCoursesWithCurriculum.size() > 0) {
                            runSyncDbBlock(new Runnable() {
                                @Override
                                public void run() {
                                    for (Course courseToUpdate : fetchCoursesWithCurriculum) {
                                        courseModel.setCourseWithCurriculum(courseToUpdate);
                                    }
                                }
                            });
                        }
                        // Writes back whatever ids are still pending, or removes the key once none
                        // remain.
                        if (offlineCourseId.size() > 0) {
                            sharedPreferences.edit()
                                    .putStringSet(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS, offlineCourseId)
                                    .commit();
                        } else {
                            sharedPreferences.edit()
                                    .remove(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS)
                                    .commit();
                        }
                    } else {
                        sharedPreferences.edit()
                                .remove(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS)
                                .commit();
                    }
                }
            } catch (Throwable e) {
                // Errors here are swallowed, so the updated event below still reports success.
                L.e(e);
                // if something went wrong remove the offline-ready course list
                sharedPreferences.edit()
                        .remove(Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS)
                        .commit();
            }

            eventBus.post(new MyCoursesUpdatedEvent(true, isPrefetched, totalCourseCount));
            return;
        } catch (Throwable t) {
            L.e(t);
            // A not-auth 405 ends the job silently, with no retry and no event.
            if (isNotAuth405Exception(t)) {
                return;
            }
            // The retry copy requires network and runs at SYNC priority. The failure event carries
            // the isPrefetched and count values gathered before the error.
            jobExecuter.addJob(new UpdateMyCourses(true));
            eventBus.post(new MyCoursesUpdatedEvent(false, isPrefetched, totalCourseCount));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Matches the 405 rule in the catch above: every throwable except not-auth 405 allows a
        // rerun.
        return !isNotAuth405Exception(throwable);
    }
}
