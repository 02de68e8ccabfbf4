/*
 * Checks that a content response without content ends a download with an error. The service is put
 * into the state a one-post download leaves. PostContentListener is then given a response whose
 * data object is empty. The test expects a single "status_error" broadcast, running cleared, and a
 * self-stop.
 */
package com.drameria.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drameria.core.AppHost;
import com.drameria.core.models.Post;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 10: a content response the service can't read. */
@RunWith(RobolectricTestRunner.class)
public class DownloadContentServiceTest {

    @Test
    public void contentResponseWithoutContentEndsTheDownloadWithAnError() throws Exception {
        AppHost.reset();
        // Collects only the extra_status of each download broadcast.
        List<String> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("extra_status"));
            }
        }, new IntentFilter("download_post_content"));
        DownloadContentService service = Robolectric.buildService(DownloadContentService.class).create().get();
        // as a started download leaves it with one post to download
        service.running = true;
        service.totalCount = 1;

        // The JSON has a data object but nothing inside it.
        new PostContentListener(service, Post.findOrCreate(1)).onResponse(new JSONObject("{\"data\":{}}"));
        // Runs the main looper until the broadcast is delivered.
        AppHost.runUntil(() -> !statuses.isEmpty());

        assertEquals(Collections.singletonList("status_error"), statuses);
        assertFalse(service.running);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
