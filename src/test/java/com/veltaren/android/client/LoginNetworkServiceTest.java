/*
 * Drives LoginNetworkService against the in-process server and checks what a sign-in leaves
 * behind: the bearer token, user id, email and SSO string in preferences, the user row in the DAO,
 * the Mixpanel identity, the login event on the server, and the background jobs for courses and
 * the fraud check. Other tests cover a wrong password, Facebook and Google+ tokens, the time zone
 * sent at signup, a 404 from the fraud lookup and a start with a saved token.
 */
package com.veltaren.android.client;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.veltaren.android.AppTest;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.helper.MixpanelHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.apiserver.CourseApiServer.Account;

import org.junit.Test;

import java.util.List;
import java.util.TimeZone;

import retrofit.RetrofitError;

import static com.veltaren.android.helper.Constants.*;
import static org.junit.Assert.*;

public class LoginNetworkServiceTest extends AppTest {

    @Test
    public void loginSavesTheUserAndStartsTheUsersJobs() throws Throwable {
        server.addCourse(1);
        // Ann only signs up here; she is logged in at the end as an account flagged for fraud.
        loginService.signup("Ann", "ann@x.org", "pw");
        Account bob = signUpAndLogin("bob@x.org", 1);
        assertEquals(UdemyAPIConstants.bearerToken, prefs.getString(BEARER_TOKEN, null));
        assertEquals(bob.id, prefs.getLong(LOGGED_IN_USER_ID, 0));
        assertEquals("bob@x.org", prefs.getString(UDEMY_LOGGED_USER_EMAIL, null));
        assertEquals(bob.sso, prefs.getString(UDEMY_LOGGED_USER_USERVOICE_SSO, null));
        DBHelper dbHelper = app.get(DBHelper.class);
        assertEquals("bob@x.org", dbHelper.getDaoSession().getUserDao().load(bob.id).getEmail());
        assertEquals("" + bob.id, MixpanelAPI.getInstance(app, MixpanelHelper.MIXPANEL_TOKEN).getDistinctId());
        // Exactly one event reaches the server: the login event, whose value is the user id.
        assertEquals(List.of(UM_EVENT_USER_LOGIN + ":" + bob.id), bob.events);
        // Bob owns course 1, so the course sync started by the login must store one course; it
        // runs in the background, hence the poll.
        await(() -> dbHelper.getDaoSession().getCourseDao().count() == 1);

        // The server's fraud lookup returns a user only when that user is flagged. The default
        // true makes the poll wait until the flag is actually written as false.
        server.accounts.get("ann@x.org").fraud = true;
        loginService.login("ann@x.org", "pw");
        await(() -> !prefs.getBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, true));
    }

    @Test
    public void wrongPasswordThrowsAndSavesNothing() throws Throwable {
        loginService.signup("Ann", "ann@x.org", "pw");
        assertThrows(RetrofitError.class, () -> loginService.login("ann@x.org", "wrong"));
        // Passing the in-memory token as the default makes this fail both when a token was saved
        // and when the static token is left set.
        assertNull(prefs.getString(BEARER_TOKEN, UdemyAPIConstants.bearerToken));
    }

    @Test
    public void facebookAndGooglePlusTokensSignTheirUsersIn() throws Throwable {
        loginService.signup("Ann", "ann@x.org", "pw");
        loginService.signup("Bob", "bob@x.org", "pw");
        server.socialTokens.put("fb-ann", "ann@x.org");
        server.socialTokens.put("gp-bob", "bob@x.org");
        assertTrue(loginService.loginWithFacebook("fb-ann"));
        assertEquals("ann@x.org", prefs.getString(UDEMY_LOGGED_USER_EMAIL, null));
        assertTrue(loginService.loginWithGooglePlus("gp-bob"));
        assertEquals("bob@x.org", prefs.getString(UDEMY_LOGGED_USER_EMAIL, null));
        // An empty Facebook token and an unknown Google+ token both get a 400 from the server,
        // which the service reports as false rather than throwing.
        assertFalse(loginService.loginWithFacebook(""));
        assertFalse(loginService.loginWithGooglePlus("fb-unknown"));
    }

    @Test
    public void signupSendsTheTimeZoneAndRefusesATakenEmail() throws Throwable {
        assertTrue(loginService.signup("Ann", "ann@x.org", "pw"));
        assertEquals(TimeZone.getDefault().getID(), server.accounts.get("ann@x.org").timeZone);
        // The server answers 400 to a second signup with a taken email, and this surfaces as a
        // RetrofitError, not as false.
        assertThrows(RetrofitError.class, () -> loginService.signup("Ann 2", "ann@x.org", "pw2"));
    }

    @Test
    public void fraudCheckAllowsBuyingOn404() throws Throwable {
        Account ann = signUpAndLogin("ann@x.org");
        // The flag is set false first so the poll can pass only once the job writes true. Ann is
        // not flagged as fraud, so the fraud lookup answers 404.
        prefs.edit().putBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, false).commit();
        app.get(JobExecuter.class).addJob(new GetFraudUserJob(ann.id));
        await(() -> prefs.getBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, false));
    }

    @Test
    public void appStartWithASavedTokenRefreshesEmailAndSso() throws Throwable {
        Account ann = signUpAndLogin("ann@x.org");
        String oldSso = ann.sso;
        // Removing the saved email and clearing the in-memory token leaves only the saved token.
        // onCreate must reload the token, fetch the user's email and request a new SSO string,
        // which the server generates fresh on each call.
        prefs.edit().remove(UDEMY_LOGGED_USER_EMAIL).commit();
        UdemyAPIConstants.bearerToken = null;
        app.onCreate();
        await(() -> !oldSso.equals(prefs.getString(UDEMY_LOGGED_USER_USERVOICE_SSO, oldSso)));
        assertEquals("ann@x.org", prefs.getString(UDEMY_LOGGED_USER_EMAIL, null));
    }
}
