// Stand-in for Google Analytics' hit builders: the event builder collects category and action into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        /**
         * The keys here are plain "category" and "action", where Analytics uses its "&ec" and
         * "&ea" hit parameters.
         */
        private final Map<String, String> event = new HashMap<>();

        public EventBuilder setCategory(String category) { event.put("category", category); return this; }

        public EventBuilder setAction(String action) { event.put("action", action); return this; }

        /** The built event. */
        public Map<String, String> build() { return new HashMap<>(event); }
    }
}
