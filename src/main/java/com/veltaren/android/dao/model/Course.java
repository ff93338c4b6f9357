package com.veltaren.android.dao.model;

import java.util.List;

/**
 * Entity mapped to table COURSE; its relations are filled from the API.
 */
public class Course extends Entity {
    String title;
    List<Lecture> lectures;

    public List<Lecture> getLectures() {
        return lectures;
    }
}
