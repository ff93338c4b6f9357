/*
 * Runs the UpdateMyCourses job through the app's JobExecuter and collects its updated and
 * zero-state events from the EventBus in arrival order. The first sync, started by the login,
 * fetches only a first page, and a later sync fetches the rest. Courses listed in the
 * offline-ready preference get their lectures and assets stored and their ids removed from that
 * set. A request with an unknown token ends without any event, while a failed connection posts a
 * failure and a later run succeeds.
 */
package com.veltaren.android.job;

import com.veltaren.android.AppTest;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.dao.model.AssetDao;
import com.veltaren.android.dao.model.LectureDao;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.veltaren.android.helper.Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS;
import static org.junit.Assert.*;

public class UpdateMyCoursesTest extends AppTest {
    /**
     * Copy-on-write because events are added from the bus's posting thread while the test thread
     * reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private CourseModel courseModel;

    @Before
    public void subscribe() {
        app.get(EventBus.class).register(this);
        courseModel = app.get(CourseModel.class);
    }

    /**
     * EventBus finds these handlers by the onEvent name and the event type, so they must keep that
     * name and stay public.
     */
    public void onEvent(MyCoursesUpdatedEvent event) {
        events.add(event);
    }

    public void onEvent(MyCoursesZeroStateEvent event) {
        events.add(event);
    }

    /**
     * Returns the eventCount-th collected event as an updated event. Count 1 waits for the sync
     * started by the login; a higher count first queues one more UpdateMyCourses job. The cast
     * fails if that event is a zero-state event.
     */
    private MyCoursesUpdatedEvent sync(int eventCount) throws Exception {
        if (eventCount > 1) app.get(JobExecuter.class).addJob(new UpdateMyCourses());
        await(() -> events.size() >= eventCount);
        return (MyCoursesUpdatedEvent) events.get(eventCount - 1);
    }

    @Test
    public void firstSyncPrefetchesTenThenTheNextFetchesAll() throws Throwable {
        for (long id = 1; id <= 12; id++) server.addCourse(id);
        signUpAndLogin("ann@x.org", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        MyCoursesUpdatedEvent prefetch = sync(1);
        // With twelve courses enrolled, the first sync stores ten and marks itself prefetched
        // while still reporting a total of twelve. The second sync stores all twelve.
        assertTrue(prefetch.success && prefetch.prefetched && prefetch.totalCourseCount == 12);
        assertEquals(10, courseModel.getMyCourses().size());
        assertFalse(sync(2).prefetched);
        assertEquals(12, courseModel.getMyCourses().size());
    }

    @Test
    public void aUserWithoutCoursesGetsTheZeroState() throws Throwable {
        signUpAndLogin("ann@x.org");
        await(() -> events.size() == 1 && events.get(0) instanceof MyCoursesZeroStateEvent);
        assertTrue(courseModel.getMyCourses().isEmpty());
    }

    @Test
    public void offlineReadyCoursesGetTheirCurriculumStored() throws Throwable {
        server.addCourse(1, "<p>one</p>", "<p>two</p>");
        server.addCourse(2, "<p>three</p>");
        // Courses 1 and 2 are marked offline-ready, but Ann owns only course 1 at first, so only
        // "1" leaves the set. The server numbers lectures id * 100 + n, so 102 is course 1's
        // second lecture and 201 is course 2's first.
        prefs.edit().putStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, Set.of("1", "2")).commit();
        signUpAndLogin("ann@x.org", 1);
        sync(1);
        assertEquals(Set.of("2"), prefs.getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null));
        LectureDao lectureDao = app.get(DBHelper.class).getDaoSession().getLectureDao();
        assertEquals(2, lectureDao.queryBuilder().where(LectureDao.Properties.CourseId.eq(1)).count());
        AssetDao assetDao = app.get(DBHelper.class).getDaoSession().getAssetDao();
        assertEquals(1, assetDao.queryBuilder().where(AssetDao.Properties.LectureId.eq(102)).count());

        server.accounts.get("ann@x.org").courses.add(2L);
        sync(2);
        // Once the last id is handled, the key is removed rather than left as an empty set.
        assertFalse(prefs.contains(DB_UPGRADE_OFFLINE_READY_COURSE_IDS));
        assertEquals(1, assetDao.queryBuilder().where(AssetDao.Properties.LectureId.eq(201)).count());
    }

    @Test
    public void aFailedSyncIsRequeuedButNotAuthorizedStops() throws Throwable {
        server.addCourse(1);
        signUpAndLogin("ann@x.org", 1);
        sync(1);
        String token = UdemyAPIConstants.bearerToken;
        // With an unknown token the server refuses every user route with 405. The job must then
        // stop, not retry: after the real token is restored and a further wait, still only the
        // first event exists.
        UdemyAPIConstants.bearerToken = "unknown";
        app.get(JobExecuter.class).addJob(new UpdateMyCourses());
        Thread.sleep(1000);
        UdemyAPIConstants.bearerToken = token;
        Thread.sleep(500);
        assertEquals(1, events.size());

        // Nothing is expected to listen on port 1, so this sync fails and posts success false.
        // Once the URL is restored, a retry of the job must post a success.
        UdemyAPIConstants.baseUrl = "http://localhost:1";
        assertFalse(sync(2).success);
        UdemyAPIConstants.baseUrl = server.url();
        await(() -> ((MyCoursesUpdatedEvent) events.get(events.size() - 1)).success);
    }
}
