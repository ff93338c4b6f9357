/*
 * Loads the signed-in user and stores their email, then requests a UserVoice SSO token and stores
 * it, each through the application's shared-preference helper. Blank values are not written, so an
 * earlier stored value survives. The job retries on every throwable.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.Constants;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches the signed-in user's email and UserVoice SSO token and stores them in shared preferences.
 */
public class SendUpdateLoggedInUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyApplication udemyApplication;

    public SendUpdateLoggedInUserJob() {
        super(false);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // If getMe throws, the SSO request never runs and the whole job is rerun, so a successful
        // email write may be repeated.
        User loggedInUser = apiClient.getMe();
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref(Constants.UDEMY_LOGGED_USER_EMAIL,
                    loggedInUser.getEmail());
        }
        String loggedInUserSSO = apiClient.postUserVoiceSSO();
        if (StringUtils.isNotBlank(loggedInUserSSO)) {
            udemyApplication.addToSharedPref(Constants.UDEMY_LOGGED_USER_USERVOICE_SSO,
                    loggedInUserSSO);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No error is treated as final, including auth failures.
        return true;
    }
}
