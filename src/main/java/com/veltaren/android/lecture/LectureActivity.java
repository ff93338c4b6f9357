/*
 * Hosts one lecture: the Lecture extra goes to LectureFragmentFactory, and the fragment it returns
 * is placed in the content view.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;

/**
 * Shows one lecture, given as the "lecture" extra.
 */
public class LectureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding another here
        // would show two.
        if (savedInstanceState == null) {
            Lecture lecture = (Lecture) getIntent().getSerializableExtra(LectureFragmentFactory.LECTURE);
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, LectureFragmentFactory.newLectureFragment(lecture)).commit();
        }
    }
}
