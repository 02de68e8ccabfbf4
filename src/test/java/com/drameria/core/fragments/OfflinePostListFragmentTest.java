/*
 * Tests the offline posts section (3) with the data helpers and setup of PostListFragmentTest.
 * Posts without content are left out: posts 1 to 3, including the retitled post 2, have none, so
 * the list pages through the 20 stored posts 4 to 23, 15 first and newest first, and the search
 * for wudhu finds only the one with content.
 */
package com.drameria.core.fragments;

import static com.drameria.core.fragments.PostListFragmentTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.drameria.core.AppHost;
import com.drameria.core.MainActivity;
import com.drameria.core.PostActivity;
import com.drameria.core.models.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflinePostListFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Runs that class's setup: singletons reset, no update at launch, no house ads.
        new PostListFragmentTest().setUp();
    }

    // ---- job 8: offline posts, with search (job 4 in this list) ----

    @Test
    public void offlinePosts() throws Exception {
        posts(1, 3, null);
        posts(4, 23, "<p>isi</p>");
        post(2, "Wudhu Belum Diunduh", null);
        post(9, "Tata Cara Wudhu", "<p>isi</p>");
        Post first = post(4, "Post 4", "<p>isi</p>");
        // A thumbnail that is not valid base64 must still leave the row drawable.
        first.thumbnail = "abcde"; // not base64: drawn with the placeholder
        first.save();
        MainActivity activity = AppHost.open(3);
        RecyclerView rv = list(activity);
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("Post 4", title(rv, 0));

        Intent opened = tap(activity, 0);
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) Post.findOrCreate(4).getId(), opened.getLongExtra("arg_post_id", -1));

        scrollToEnd(rv);
        assertEquals(20, rv.getAdapter().getItemCount());

        MenuItem item = openSearch(activity);
        search(item, "wudhu");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Tata Cara Wudhu", title(rv, 0));

        // the SearchView's close button: the first tap clears the text, the second closes the search
        android.view.View close = item.getActionView().findViewById(androidx.appcompat.R.id.search_close_btn);
        close.performClick();
        close.performClick();
        idle();
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("Post 4", title(rv, 0));
    }
}
