package com.veltaren.android.client.helper;

public class UdemyAPIConstants {
    /** Base URL of the course API, read on every request. */
    public static String baseUrl = "https://www.veltaren.com/api-2.0";
    /**
     * Null until a sign-in sets it or UdemyApplication.onCreate restores it. The client reads it
     * on each request.
     */
    public static String bearerToken;
}
