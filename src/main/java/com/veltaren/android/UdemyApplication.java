/*
 * Application object that owns the Dagger object graph and restores a saved session at launch.
 * onCreate sets the static instance and builds the graph before any get or inject, so other code
 * reaches shared singletons through getInstance(). The bearer token lives in the "UserInfo"
 * preferences and in the static field that UdemyAPI's request interceptor reads on each call.
 */
package com.veltaren.android;

import android.app.Application;

import com.veltaren.android.client.LoginNetworkService;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.*;
import com.veltaren.android.lecture.ArticleLectureFragment;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

public class UdemyApplication extends Application {
    private static UdemyApplication instance;
    private ObjectGraph objectGraph;
    private User loggedInUser;
    public String mLoggedUserEmail;

    public static UdemyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        String token = getSharedPreferences("UserInfo", MODE_PRIVATE).getString(Constants.BEARER_TOKEN, null);
        if (StringUtils.isNotBlank(token)) {
            // Set before the job is queued so that its API calls carry the Authorization header;
            // with no stored token, nothing is queued.
            UdemyAPIConstants.bearerToken = token;
            get(JobExecuter.class).addJob(new SendUpdateLoggedInUserJob());
        }
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    public <T> T get(Class<T> type) {
        return objectGraph.get(type);
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }

    public void setLoggedInUser(User user) {
        loggedInUser = user;
        mLoggedUserEmail = user.getEmail();
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously to the file that onCreate reads, so a value stored under
        // Constants.BEARER_TOKEN is restored on the next launch.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void initForUser(User user) {
        JobExecuter jobExecuter = get(JobExecuter.class);
        jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        jobExecuter.addJob(new UpdateMyCourses());
    }

    /**
     * The call blocks the calling thread; any failure is logged with the event type and swallowed.
     */
    public void sendEventToBE(String type, String value, String extra) {
        try {
            get(UdemyAPI.UdemyAPIClient.class).postEvent(type, value, extra);
        } catch (Throwable t) {
            L.e(t, "event " + type + " not sent");
        }
    }

    /**
     * Dagger 1 allows inject and get only for classes listed in injects, so a new injected job or
     * fragment must be added here.
     */
    @Module(injects = {LoginNetworkService.class, JobExecuter.class, DBHelper.class, CourseModel.class,
            EventBus.class, UdemyAPI.UdemyAPIClient.class, GetFraudUserJob.class,
            SendUpdateLoggedInUserJob.class, UpdateMyCourses.class, LectureMarkCompleteJob.class,
            ArticleLectureFragment.class})
    static class UdemyModule {
        private final UdemyApplication application;

        UdemyModule(UdemyApplication application) {
            this.application = application;
        }

        @Provides UdemyApplication provideApplication() {
            return application;
        }

        @Provides @Singleton EventBus provideEventBus() {
            return new EventBus();
        }

        // One client per graph; because it reads the token at request time, a later token change
        // reaches this same client.
        @Provides @Singleton UdemyAPI.UdemyAPIClient provideApiClient() {
            return UdemyAPI.create();
        }
    }
}
