// Stand-in for Google Play services' analytics HitBuilders, which can't be had here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static final String CATEGORY = "category";
    static final String ACTION = "action";
    static final String LABEL = "label";

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            hit.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put(ACTION, action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put(LABEL, label);
            return this;
        }

        /**
         * The map holds only these three fields under plain keys, unlike the real builder, which
         * also records the hit type.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
