/*
 * Exchanges an email and password, or a token from a social login, for an access token through the
 * injected API client, then loads and records the signed-in user. Each successful login goes
 * through saveToken, which stores the token in the "UserInfo" preferences and in the static
 * UdemyAPIConstants.bearerToken before it calls getMe. getMe saves the user to the model, writes
 * its id and flags to preferences, registers it with the application and analytics, and sends a
 * login event. Password login and signup pass failures to the caller, while the two token logins
 * log failures and return false.
 */
package com.veltaren.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.UserModel;
import com.veltaren.android.dao.model.AccessToken;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;
import com.veltaren.android.helper.MixpanelHelper;

import java.security.InvalidParameterException;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class LoginNetworkService {
    /**
     * These fields are filled by injection after the constructor returns, so the constructor uses
     * its parameter instead of udemyApplication.
     */
    @Inject UdemyAPI.UdemyAPIClient udemyAPIClient;
    @Inject UserModel userModel;
    @Inject UdemyApplication udemyApplication;
    private Context context;

    @Inject
    LoginNetworkService(UdemyApplication application) {
        this.context = application.getApplicationContext();
    }

    /**
     * Returns true only on success and never returns false: failures from the client, from
     * saveToken or from getMe inside it reach the caller.
     */
    public boolean login(String email, String password) throws Throwable {
        try {
            AccessToken tokenObject = udemyAPIClient.getAccessToken(email, password);
            saveToken(tokenObject);
            return true;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * A false result can still leave the new token stored, because saveToken writes it before
     * getMe runs and getMe may then fail.
     */
    public boolean loginWithFacebook(String facebookToken) {
        try {
            AccessToken tokenObject = udemyAPIClient.getAccessTokenFromFacebookToken(facebookToken);
            saveToken(tokenObject);
        } catch (Throwable t) {
            L.e(t);
            return false;
        }
        return true;
    }

    public boolean loginWithGooglePlus(String googlePlusToken) {
        try {
            // Encodes the client-id string resource as UTF-8 and then as Base64 with DEFAULT
            // flags, which appends a newline; an encoding error is caught below like any other
            // failure.
            String epk = Base64.encodeToString(udemyApplication.getString(R.string.udemy_gp_client_id).getBytes("UTF-8"), Base64.DEFAULT);
            AccessToken tokenObject = udemyAPIClient.getAccessTokenFromGooglePlusToken(googlePlusToken, epk);
            saveToken(tokenObject);
            return true;
        } catch (Throwable t) {
            L.e(t);
            return false;
        }
    }

    private void saveToken(AccessToken tokenObject) throws Throwable {
        // A null token is an error, so the token-based logins report it as false and login passes
        // it to the caller.
        if (tokenObject == null) {
            throw new InvalidParameterException("AccessToken object should not be null");
        }
        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Constants.BEARER_TOKEN, tokenObject.getToken());
        // commit writes synchronously, so the token is on disk before the profile request starts.
        editor.commit();

        // Process-wide static, set before getMe so the stored token and the shared one agree.
        UdemyAPIConstants.bearerToken = tokenObject.getToken();
        getMe();
    }

    public Boolean signup(String fullName, String email, String password) throws Throwable {
        try {
            // Sends the device's default zone id, such as "Europe/Berlin"; the response is ignored
            // and success is only the absence of an exception.
            udemyAPIClient.signup(fullName, email, password, TimeZone.getDefault().getID());
            return true;
        } catch (Throwable t) {
            throw t;
        }
    }

    public User getMe() throws Throwable{
        try {
            User user = udemyAPIClient.getMe();
            userModel.saveUser(user);
            SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The id is stored as a primitive long, so the user must have a non-null id.
            editor.putLong(Constants.LOGGED_IN_USER_ID, user.getId());
            editor.putBoolean(Constants.LOGGED_IN_USER_CAN_BUY_COURSES, true);
            editor.commit();

            udemyApplication.setLoggedInUser(user);
            // A blank email is skipped, so this call leaves any stored email unchanged.
            if (StringUtils.isNotBlank(user.getEmail())) {
                udemyApplication.addToSharedPref(Constants.UDEMY_LOGGED_USER_EMAIL, user.getEmail());
            }
            // A second network call made after the user is already saved; if it throws, that saved
            // state stays in place.
            String loggedInUserSSO = udemyAPIClient.postUserVoiceSSO();
            if(StringUtils.isNotBlank(loggedInUserSSO)) {
                udemyApplication.addToSharedPref(Constants.UDEMY_LOGGED_USER_USERVOICE_SSO, loggedInUserSSO);
            }

            // Identifies the user for analytics with the application's email field and the user
            // just set through setLoggedInUser.
            MixpanelHelper.identifyUser(udemyApplication.mLoggedUserEmail, udemyApplication.getLoggedInUser());


            udemyApplication.initForUser(user);

            // The login event carries the user id as text, for example "42".
            udemyApplication.sendEventToBE(Constants.UM_EVENT_USER_LOGIN, user.getId().toString(), null);



            return user;
        } catch (Throwable t) {
            throw t;
        }
    }

}
