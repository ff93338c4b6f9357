package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Mixpanel's Android SDK (not served as a jar): keeps, for each project token, the
 * identified user and the people properties in memory, and sends nothing.
 */
public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();
    private final People people = new People();
    private String distinctId;

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        return instances.computeIfAbsent(token, t -> new MixpanelAPI());
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    /**
     * Null before identify here; Mixpanel gives a generated anonymous id.
     */
    public String getDistinctId() {
        return distinctId;
    }

    public People getPeople() {
        return people;
    }

    public static class People {
        public final Map<String, Object> properties = new HashMap<>();

        public void set(String property, Object value) {
            properties.put(property, value);
        }
    }
}
