/*
 * Shows an article lecture's HTML in a WebView. The class registers itself with
 * LectureFragmentFactory under "Article" when it is loaded. initializeAsset finds the WebView,
 * sets its client, layout and file access, and adds a touch listener. addAsset loads the article
 * once per isAssetPrepared cycle, and destroyAsset detaches and destroys the view. The fragment
 * reports itself as always playing at position 0. Each progress request queues a mark-complete job
 * and reports the lecture as fully done.
 */
package com.veltaren.android.lecture;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.R;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.util.GenericWebViewClient;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment for viewing article lectures
 */
public class ArticleLectureFragment extends BaseLectureFragment {

    WebView webView;

    static {
        // Runs once on class initialization, so the "Article" mapping exists only after this class
        // has been loaded.
        LectureFragmentFactory.registerAssetView("Article", ArticleLectureFragment.class);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.asset_article_view;
    }

    @Override
    void onAssetViewCreated(View view, Bundle savedInstanceState) {
        initializeAsset();
    }

    @Override
    public boolean isAssetPlaying() {
        return true;
    }

    @Override
    public int getAssetPosition() {
        return 0;
    }

    @Override
    public void initializeAsset() {
        webView = mAssetViewGroup.findViewById(R.id.assetArticleWebView);
        webView.setWebViewClient(new GenericWebViewClient());
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
        webView.getSettings().setAllowFileAccess(true);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a finger lift in landscape, with the action bar background hidden, the
                // lecture title is shown again. Portrait is the default when no orientation is
                // stored.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SharedPreferences sharedPreferences =
                            getUserSharedPreferences();
                    int screenOrientation = sharedPreferences.getInt(
                            Constants.LECTURE_ORIENTATION, Configuration.ORIENTATION_PORTRAIT);

                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Check if actionbar is hidden
                        if (mLectureActionBarBg.getVisibility() == View.GONE){
                            showLandscapeLectureTitle();
                        }
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and links keep
                // working.
                return false;
            }
        });
    }

    @Override
    public void addAsset() {
        // Needs both the lecture and an initialized WebView. isAssetPrepared prevents reloading
        // the same content.
        if (mLecture != null && webView != null && !isAssetPrepared) {
            //Prepend a style that constrains image width
            try {
                String articleBodyHTML = mLecture.getAsset().getArticleBodyHTML();
                if (StringUtils.isBlank(articleBodyHTML)) {
                    // A blank body shows a localized placeholder message instead of an empty page.
                    articleBodyHTML = getString(R.string.no_content_for_article);
                }
                // The inline style is prepended to the body and caps every image at 90% of the
                // view width. The base URL is null.
                webView.loadDataWithBaseURL(null,
                        "<style>img { max-width:90%; }</style>" + articleBodyHTML,
                        "text/html", "utf-8", null);
            } catch (Throwable t) {
                L.e(t);
            }

            // Set even when loading threw, so a failed load is not retried on later calls.
            isAssetPrepared = true;
        }
    }

    @Override
    public void startAsset() {
        //do nothing
    }

    @Override
    public void stopAsset() {
        //do nothing
    }

    @Override
    public void releaseAsset() {
        //do nothing
    }

    @Override
    public void destroyAsset() {
        // The view is removed from its parent and its client cleared before destroy is called.
        mAssetViewGroup.removeView(webView);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    void orientationUpdated(int newOrientation) {
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
    }

    @Override
    ProgressResponse getCurrentProgress() {
        // Each call queues another mark-complete job. The returned response always reports 1 of 1.
        jobExecuter.addJob(new LectureMarkCompleteJob(mLecture, true));
        return new ProgressResponse(false, 1,1);
    }
}
