/*
 * Runs the whole app against the content server's sample data and prints what the main screen then
 * shows; it asserts nothing beyond the wait. It counts the finished updates reported on the
 * "update_post_meta" local broadcast, reopens the posts section once two have arrived, and prints
 * the title, the drawer's section names and the post titles loaded so far.
 */
package com.drameria.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameria.core.adapter.PostAdapter;
import com.drameria.core.store.NamedValue;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starts the app on the sample data of the content server and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ContentServer server = AppHost.serve(ContentServer.sample());
        List<String> finished = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress reports are skipped and every other status is recorded as service name
                // plus status, so the list holds only finished runs.
                if (!"status_progress".equals(intent.getStringExtra("extra_status"))) {
                    finished.add(intent.getStringExtra("extra_service_name") + " " + intent.getStringExtra("extra_status"));
                }
            }
        }, new IntentFilter("update_post_meta"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Two finished statuses are expected from the update started at launch; otherwise
            // runUntil fails at its time limit.
            AppHost.runUntil(() -> finished.size() == 2);
            System.out.println("update: " + finished);

            // the posts section, opened again once the update is done
            activity.selectSection(1);
            AppHost.runUntil(() -> true);

            ListView drawer = (ListView) activity.findViewById(Id.navigation_drawer);
            System.out.println("== " + activity.getTitle());
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                System.out.println("section: " + ((NamedValue) drawer.getAdapter().getItem(i)).getName());
            }
            PostAdapter posts = (PostAdapter) ((RecyclerView) activity.findViewById(Id.recyclerView)).getAdapter();
            for (int i = 0; i < posts.getItemCount(); i++) {
                System.out.println("post: " + posts.getItem(i).title);
            }
        } finally {
            // Stopped in finally so a failed wait does not leave the server running for later
            // tests.
            server.stop();
        }
    }
}
