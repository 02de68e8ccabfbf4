package com.drameria.core;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.drameria.core.util.AppPreferences;
import com.google.android.gms.analytics.Tracker;

public class CoreApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // the services can be started without any activity, so everything they use starts here
        ActiveAndroid.initialize(this, getString(StringIds.db_name));
        AppPreferences.init(this);
        AnalyticsHolder.tracker = new Tracker();
    }
}
