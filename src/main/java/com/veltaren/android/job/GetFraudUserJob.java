/*
 * Asks the API whether the given user id is flagged and records the answer as a "can buy courses"
 * flag in the "UserInfo" shared preferences. If the API returns a user whose id matches, the flag
 * is set to false. If the call fails with an HTTP 404 response, the flag is set to true. Any other
 * result or error leaves the stored value as it was. The job retries on any throwable except those
 * the base class treats as a not-auth 405.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.Constants;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * GET fraud user check; stores whether the user may buy courses.
 */
public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient EventBus eventBus;
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient UdemyApplication udemyApplication;
    private Long userId;

    /**
     * The user id is held as a boxed Long and compared by value in onRun, so a null id would fail
     * there.
     */
    public GetFraudUserJob(Long userId) {
        super(true);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences sharedPreferences = udemyApplication.getSharedPreferences(
                "UserInfo", Context.MODE_PRIVATE);
        try {
            User user = udemyApi.checkFraudUser(userId);
            // Compares primitive values because == on two Long objects tests identity. A null
            // user, a null id or a different id writes nothing.
            if(user != null && user.getId() !=null && user.getId().longValue() == userId.longValue()) {
                sharedPreferences.edit()
                        .putBoolean(
                                Constants.LOGGED_IN_USER_CAN_BUY_COURSES, false)
                        .commit();
            }
        }
        catch(Throwable t) {
            if(t instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) t;
                // Only a 404 status counts as "not flagged". Network errors with no response, or
                // any other status, skip the write.
                if ( retrofitError != null &&
                     retrofitError.getResponse() != null &&
                     retrofitError.getResponse().getStatus() == 404 /*NOT found*/) {
                    sharedPreferences.edit()
                            .putBoolean(
                                    Constants.LOGGED_IN_USER_CAN_BUY_COURSES, true)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every throwable is retried except the not-auth 405 case, which cannot succeed on a
        // rerun.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }
}
