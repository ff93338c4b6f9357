package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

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
        User loggedInUser = apiClient.getMe();
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.amazonWebServicesFor.user.logged_in_user_email",
                    loggedInUser.getEmail());
        }
        String loggedInUserSSO = apiClient.postUserVoiceSSO();
        if (StringUtils.isNotBlank(loggedInUserSSO)) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.amazonWebServicesFor.user.logged_in_user_uservoice_sso",
                    loggedInUserSSO);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
