/*
 * Reads and writes courses and their curriculum through the DAO session of the injected DBHelper,
 * linking lectures to courses and assets to lectures by id.
 */
package com.veltaren.android.dao;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.android.dao.model.Lecture;

import java.util.List;

import javax.inject.Inject;

public class CourseModel {
    private final DBHelper dbHelper;

    @Inject
    CourseModel(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public List<Course> getMyCourses() {
        return dbHelper.getDaoSession().getCourseDao().loadAll();
    }

    /** Replaces the stored courses with these. */
    public void setMyCourses(List<Course> courses) {
        // Deleting first drops courses absent from the new list; only the COURSE table is cleared,
        // so stored lectures and assets remain.
        dbHelper.getDaoSession().getCourseDao().deleteAll();
        dbHelper.getDaoSession().getCourseDao().insertOrReplaceInTx(courses);
    }

    /** Stores the course with its lectures and their assets. */
    public void setCourseWithCurriculum(Course course) {
        DaoSession daoSession = dbHelper.getDaoSession();
        daoSession.getCourseDao().insertOrReplace(course);
        for (Lecture lecture : course.getLectures()) {
            lecture.setCourseId(course.getId());
            daoSession.getLectureDao().insertOrReplace(lecture);
            if (lecture.getAsset() != null) {
                // insertOrReplace has already given a lecture with a null id its new row id, so
                // the asset links to the stored row.
                lecture.getAsset().setLectureId(lecture.getId());
                daoSession.getAssetDao().insertOrReplace(lecture.getAsset());
            }
        }
    }
}
