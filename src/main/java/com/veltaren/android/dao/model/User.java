package com.veltaren.android.dao.model;

/**
 * Entity mapped to table USER.
 */
public class User extends Entity {
    /**
     * Stored as TITLE and EMAIL, in that order.
     */
    String title;
    String email;

    public String getEmail() {
        return email;
    }
}
