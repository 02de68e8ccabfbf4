// Stand-in for Google Analytics' (obfuscated) event builder: collects category and action into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
    private final Map<String, String> event = new HashMap<>();

    public j a(String category) { event.put("category", category); return this; }

    public j b(String action) { event.put("action", action); return this; }

    /** The built event. */
    public Map<String, String> a() { return new HashMap<>(event); }
}
