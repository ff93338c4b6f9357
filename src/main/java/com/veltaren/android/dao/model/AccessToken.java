/*
 * Carries the token string that the three auth calls of UdemyAPI return.
 */
package com.veltaren.android.dao.model;

public class AccessToken {
    private String token;

    public String getToken() {
        return token;
    }
}
