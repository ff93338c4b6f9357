/*
 * Opens LectureActivity on the lectures of one seeded course and checks the article web view. It
 * loads the article HTML behind a fixed image style rule, or the no-content text when the body is
 * blank. In landscape a touch brings back the hidden title bar, and pausing the activity posts the
 * lecture as completed to the server.
 */
package com.veltaren.android.lecture;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.AppTest;
import com.veltaren.android.R;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.apiserver.CourseApiServer.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArticleLectureFragmentTest extends AppTest {
    private Account ann;

    private List<Lecture> lectures() throws Throwable {
        // Course 1 gets lecture 101 with "<p>Hi</p>" and lecture 102 with a body of one space.
        // Both are fetched back through the API client, so each Lecture carries its asset.
        server.addCourse(1, "<p>Hi</p>", " ");
        ann = signUpAndLogin("ann@x.org", 1);
        return app.get(UdemyAPI.UdemyAPIClient.class).getCourseDetails(1L).getLectures();
    }

    private ActivityController<LectureActivity> open(Lecture lecture) {
        return Robolectric.buildActivity(LectureActivity.class,
                new Intent(app, LectureActivity.class).putExtra("lecture", lecture)).setup();
    }

    @Test
    public void showsTheArticleOrTheNoContentText() throws Throwable {
        for (Lecture lecture : lectures()) {
            WebView webView = open(lecture).get().findViewById(R.id.assetArticleWebView);
            // A body of only a space counts as no content, so lecture 102 shows the no-content
            // string behind the same style prefix.
            assertEquals("<style>img { max-width:90%; }</style>" + (lecture.getId() == 101 ? "<p>Hi</p>"
                    : app.getString(R.string.no_content_for_article)), shadowOf(webView).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void aTouchShowsTheHiddenTitleBarInLandscape() throws Throwable {
        LectureActivity activity = open(lectures().get(0)).get();
        View titleBar = activity.findViewById(R.id.lectureActionBarBg);
        assertEquals(View.GONE, titleBar.getVisibility());
        // Only an ACTION_UP at 0,0 is dispatched, with no preceding down event; that alone must
        // show the bar.
        activity.findViewById(R.id.assetArticleWebView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void leavingTheLectureMarksItComplete() throws Throwable {
        // Pausing lecture 102's activity must post it as completed. The server then adds it to
        // Ann's completed set, which is checked by polling.
        open(lectures().get(1)).pause();
        await(() -> ann.completedLectures.contains(102L));
    }
}
