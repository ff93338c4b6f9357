/*
 * Declares the REST calls as a Retrofit interface and builds the client that implements it.
 * create() gives Retrofit an endpoint that reads UdemyAPIConstants.baseUrl and a request
 * interceptor that adds the bearer token, both at request time, so a client made once follows
 * later changes to either static. Each interface method is synchronous: it blocks the calling
 * thread and either returns the converted body or throws on failure.
 */
package com.veltaren.android.client;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.AccessToken;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.dao.model.User;

import org.apache.commons.lang3.StringUtils;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.*;

public class UdemyAPI {

    public interface UdemyAPIClient {
        @FormUrlEncoded @POST("/auth/udemy/")
        AccessToken getAccessToken(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded @POST("/auth/facebook/")
        AccessToken getAccessTokenFromFacebookToken(@Field("access_token") String facebookToken);

        @FormUrlEncoded @POST("/auth/google-plus/")
        AccessToken getAccessTokenFromGooglePlusToken(@Field("access_token") String googlePlusToken, @Field("epk") String epk);

        @FormUrlEncoded @POST("/users/")
        User signup(@Field("full_name") String fullName, @Field("email") String email,
                    @Field("password") String password, @Field("time_zone") String timeZone);

        @GET("/users/me/")
        User getMe();

        @POST("/users/me/uservoice-sso/")
        String postUserVoiceSSO();

        @GET("/users/fraud/{userId}/")
        User checkFraudUser(@Path("userId") Long userId);

        /**
         * Same path as getMyCourses, but adds a page_size query parameter.
         */
        @GET("/users/me/subscribed-courses/")
        MyCoursesRequest prefetchMyCourses(@Query("page_size") int pageSize);

        @GET("/users/me/subscribed-courses/")
        MyCoursesRequest getMyCourses();

        @GET("/courses/{courseId}/")
        Course getCourseDetails(@Path("courseId") Long courseId);

        /**
         * Returns the raw Response rather than a converted body; LectureMarkCompleteJob ignores it
         * and treats only a thrown exception as failure.
         */
        @FormUrlEncoded @POST("/users/me/completed-lectures/")
        Response markLectureComplete(@Field("course_id") Long courseId, @Field("lecture_id") Long lectureId,
                                     @Field("completed") boolean completed);

        @FormUrlEncoded @POST("/events/")
        Response postEvent(@Field("type") String type, @Field("value") String value, @Field("extra") String extra);
    }

    public static UdemyAPIClient create() {
        return new RestAdapter.Builder().setEndpoint(new Endpoint() {
            @Override
            public String getUrl() {
                return UdemyAPIConstants.baseUrl;
            }

            @Override
            public String getName() {
                return "udemy";
            }
        }).setRequestInterceptor(request -> {
            // A null or blank token sends the request without an Authorization header; otherwise
            // the header value is "Bearer " followed by the token.
            if (StringUtils.isNotBlank(UdemyAPIConstants.bearerToken)) {
                request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
            }
        }).build().create(UdemyAPIClient.class);
    }
}
