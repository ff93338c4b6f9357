package com.veltaren.android.dao.model;

/**
 * Entity mapped to table LECTURE; its relations are filled from the API.
 */
public class Lecture extends Entity {
    Long courseId;
    String title;
    /**
     * Filled from the API only. LectureDao stores no asset column.
     */
    Asset asset;

    public Long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }
}
