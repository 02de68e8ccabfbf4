// Stand-in for Google Analytics' Tracker: sends nothing, keeps every event it is given in `sent`.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sent = new ArrayList<>();

    public void send(Map<String, String> event) { sent.add(new HashMap<>(event)); }
}
