/*
 * Base for the app's Robolectric tests. Before each test it starts a new in-process
 * CourseApiServer, points the static API base URL at it and clears the bearer token, then takes
 * the application, its login service and the "UserInfo" preferences. After each test it clears the
 * token again and stops the server. Subclasses seed the server, sign users in through
 * signUpAndLogin and poll background work with await.
 */
package com.veltaren.android;

import android.content.SharedPreferences;

import com.veltaren.android.client.LoginNetworkService;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.apiserver.CourseApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The app as Robolectric starts it, its API base URL pointed at a fresh API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CourseApiServer server;
    protected UdemyApplication app;
    protected LoginNetworkService loginService;
    protected SharedPreferences prefs;

    @Before
    public void startApp() throws Exception {
        server = new CourseApiServer();
        // The server binds port 0, so each test gets its own port, and the static URL must be set
        // after the server has started.
        UdemyAPIConstants.baseUrl = server.url();
        UdemyAPIConstants.bearerToken = null;
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        loginService = app.get(LoginNetworkService.class);
        prefs = app.getSharedPreferences("UserInfo", 0);
    }

    @After
    public void stopServer() {
        UdemyAPIConstants.bearerToken = null;
        server.stop();
    }

    /**
     * Signs the user up with password "pw" and enrols the given course ids straight in the
     * server's account before logging in, so the login already sees them; returns the server's
     * account record for further seeding or checks.
     */
    protected CourseApiServer.Account signUpAndLogin(String email, long... courseIds) throws Throwable {
        loginService.signup("Name of " + email, email, "pw");
        for (long id : courseIds) server.accounts.get(email).courses.add(id);
        loginService.login(email, "pw");
        return server.accounts.get(email);
    }

    /**
     * Calls the condition every 20 ms and fails with "timed out" once 10 seconds have passed; the
     * condition must be made true by work running on another thread, since this loop blocks the
     * calling one.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
