/*
 * Holds one shared analytics Tracker in a static field.
 */
package com.drameria.core;

import com.google.android.gms.analytics.Tracker;

public final class AnalyticsHolder {
    public static Tracker tracker;
}
