/*
 * Response body of both subscribed-courses calls: courses lists the returned entries, and the
 * Pagination total stays 0 if the response leaves it out.
 */
package com.veltaren.android.dao.model;

import java.util.List;

/** One page of the signed-in user's courses. */
public class MyCoursesRequest {
    private List<Course> courses;
    private Pagination pagination;

    public List<Course> getCourses() {
        return courses;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
