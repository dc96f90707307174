// Stand-in for Google Analytics (Google's service cannot be had here): builds a screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder() {
            hit.put("hitType", "screenview");
        }

        public ScreenViewBuilder setNewSession() {
            hit.put("sessionControl", "start");
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }
}
