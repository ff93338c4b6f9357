/*
 * Lecture screen base. onCreateView injects the fragment, reads the Lecture stored by
 * LectureFragmentFactory, inflates the shared frame and then the subclass's content layout into
 * mAssetViewGroup, and hands the asset to the subclass. Lifecycle callbacks drive the subclass's
 * asset hooks in a fixed order: add at view creation, start in onStart, stop in onStop, destroy in
 * onDestroyView and release in onDestroy. The current orientation is saved to the "UserInfo"
 * preferences and hides the title bar in landscape.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

/**
 * A lecture's screen: its title bar above the view of its asset, which the subclass provides.
 */
public abstract class BaseLectureFragment extends Fragment {
    @Inject
    JobExecuter jobExecuter;
    Lecture mLecture;
    ViewGroup mAssetViewGroup;
    View mLectureActionBarBg;
    boolean isAssetPrepared;

    abstract int getContentLayoutId();
    abstract void onAssetViewCreated(View view, Bundle savedInstanceState);
    abstract void orientationUpdated(int newOrientation);
    abstract ProgressResponse getCurrentProgress();
    public abstract boolean isAssetPlaying();
    public abstract int getAssetPosition();
    public abstract void initializeAsset();
    public abstract void addAsset();
    public abstract void startAsset();
    public abstract void stopAsset();
    public abstract void releaseAsset();
    public abstract void destroyAsset();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection comes first so that jobExecuter is set before any subclass hook runs.
        UdemyApplication.getInstance().inject(this);
        mLecture = (Lecture) getArguments().getSerializable(LectureFragmentFactory.LECTURE);
        View view = inflater.inflate(R.layout.lecture_fragment, container, false);
        // The view with this id must be a TextView, because the next line casts it to set the
        // lecture title.
        mLectureActionBarBg = view.findViewById(R.id.lectureActionBarBg);
        ((TextView) mLectureActionBarBg).setText(mLecture.getTitle());
        mAssetViewGroup = view.findViewById(R.id.assetViewGroup);
        inflater.inflate(getContentLayoutId(), mAssetViewGroup, true);
        // Runs before onAssetViewCreated, so the subclass sees the title bar already shown or
        // hidden for the current orientation.
        setOrientation(getResources().getConfiguration().orientation);
        onAssetViewCreated(view, savedInstanceState);
        addAsset();
        return view;
    }

    private void setOrientation(int orientation) {
        // Saved under Constants.LECTURE_ORIENTATION in the same "UserInfo" file that
        // UdemyApplication uses; commit writes synchronously.
        getUserSharedPreferences().edit().putInt(Constants.LECTURE_ORIENTATION, orientation).commit();
        mLectureActionBarBg.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The base updates preferences and the title bar before orientationUpdated, so the
        // subclass hook sees them current.
        setOrientation(newConfig.orientation);
        orientationUpdated(newConfig.orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        startAsset();
    }

    @Override
    public void onPause() {
        getCurrentProgress();
        super.onPause();
    }

    @Override
    public void onStop() {
        stopAsset();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        destroyAsset();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        releaseAsset();
        super.onDestroy();
    }

    SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    void showLandscapeLectureTitle() {
        // Lets a subclass show the title bar again while in landscape, where setOrientation hides
        // it.
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }

    ViewGroup.LayoutParams getAssetContainerLayoutParams(View assetView) {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
}
