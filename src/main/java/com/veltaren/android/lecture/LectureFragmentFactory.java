package com.veltaren.android.lecture;

import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the fragment that shows a lecture, by the type of its asset.
 */
public class LectureFragmentFactory {
    static final String LECTURE = "lecture";
    /**
     * Keyed by asset type and filled as the fragment classes load. A later registration for the
     * same type replaces the earlier one.
     */
    private static final Map<String, Class<? extends BaseLectureFragment>> assetViews = new HashMap<>();

    public static void registerAssetView(String assetType, Class<? extends BaseLectureFragment> fragmentClass) {
        assetViews.put(assetType, fragmentClass);
    }

    public static BaseLectureFragment newLectureFragment(Lecture lecture) {
        try {
            // loading the fragment classes runs their static blocks, which register them
            Class.forName(ArticleLectureFragment.class.getName());
            // The asset type picks the class, which needs a public no-arg constructor for
            // newInstance.
            BaseLectureFragment fragment = assetViews.get(lecture.getAsset().getAssetType()).newInstance();
            Bundle arguments = new Bundle();
            arguments.putSerializable(LECTURE, lecture);
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
