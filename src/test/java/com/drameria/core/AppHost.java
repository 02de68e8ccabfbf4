package com.drameria.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drameria.core.util.AppPreferences;
import com.drameria.core.util.RequestQueueHelper;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Does the host's part for the app under Robolectric: the content server, the started services, the main looper. */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the singletons a previous test's application left behind, as a new process would. */
    public static void reset() throws Exception {
        // AppPreferences is re-initialised after clearing so it binds to this test's application,
        // not the previous one.
        clear(AppPreferences.class, "instance");
        clear(RequestQueueHelper.class, "instance");
        // The cached manager holds the old application and its receivers. Clearing it gives each
        // test an empty one.
        clear(LocalBroadcastManager.class, "mInstance");
        AppPreferences.init(app());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so the receiver argument is null.
        field.set(null, null);
    }

    /** Starts the server on the port that server_uri names. */
    public static ContentServer serve(ContentServer server) {
        // The port is taken from server_uri, so the app's requests reach this server unchanged.
        server.start(Uri.parse(app().getString(StringIds.server_uri)).getPort());
        return server;
    }

    /** Runs every service the app has asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Loops until the queue is empty, so a service started by another service also runs.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Runs the service with flags 0 and startId 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Launches MainActivity and opens the given section of its drawer. */
    public static MainActivity open(int section) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectSection(section);
        // Because the condition is already true, this makes exactly one pass: started services,
        // then 100 ms of main looper.
        runUntil(() -> true);
        return activity;
    }

    /** Lets the main looper, the network and the started services run until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws Exception {
        // The deadline is 20 s of real time. Each pass advances the looper clock 100 ms and sleeps
        // 20 ms so network threads can deliver replies.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
