/*
 * Ties analytics to a user: it gets the Mixpanel instance for the application and MIXPANEL_TOKEN,
 * identifies it by the user's non-null id, and sets the email as a people property.
 */
package com.veltaren.android.helper;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

public class MixpanelHelper {
    public static final String MIXPANEL_TOKEN = "veltaren-android";

    public static void identifyUser(String email, User user) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(UdemyApplication.getInstance(), MIXPANEL_TOKEN);
        mixpanel.identify(user.getId().toString());
        mixpanel.getPeople().set("$email", email);
    }
}
