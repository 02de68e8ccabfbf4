/*
 * Tests the latest-posts section (1) and supplies the data and interaction helpers that the other
 * list tests of this package import. The helpers write posts and categories straight into the
 * database with ages derived from their ids, open sections through AppHost, and drive the
 * RecyclerView with synthetic taps and scrolls and the action bar search. The tests cover row
 * styles, paging with 15 rows first, title search, the house ad in the second row of both post
 * lists, and the refusal of malformed ad strings.
 */
package com.drameria.core.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.drameria.core.AppHost;
import com.drameria.core.Drawable;
import com.drameria.core.Id;
import com.drameria.core.MainActivity;
import com.drameria.core.PostActivity;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;
import com.drameria.core.models.PostCategory;
import com.drameria.core.util.AdPostProvider;
import com.drameria.core.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // these lists read the database the tests fill; no update from the server runs at launch
        AppPreferences.getInstance().putBoolean("auto_update_enable", false);
        // AdPostProvider keeps its ads in a static list that outlives the application; it is
        // emptied by reflection so no ad shifts the rows of another test.
        Field ads = AdPostProvider.class.getDeclaredField("posts");
        ads.setAccessible(true);
        ((List<?>) ads.get(null)).clear();
    }

    // ---- helpers shared by the list tests of this package ----

    /** Post id i is i hours old (by the framework's clock), so smaller ids are newer. */
    static Post post(int id, String title, String content) {
        // findOrCreate lets a later call for the same id overwrite an earlier one, which the tests
        // use to retitle single posts inside a range.
        Post p = Post.findOrCreate(id);
        p.title = title;
        p.content = content;
        // Example: id 3 is dated 3 × 3,600,000 ms, three hours, before the shadow clock, so post 1
        // shows as 1 hour ago.
        p.postTime = new Date(ShadowSystem.currentTimeMillis() - id * 3600000L);
        p.save();
        return p;
    }

    static void posts(int from, int to, String content) {
        // Both ends are included: posts(2, 20, ...) writes 19 posts.
        for (int i = from; i <= to; i++) post(i, "Post " + i, content);
    }

    static Category category(int id, String name, Post... posts) {
        Category c = Category.findOrCreate(id);
        c.name = name;
        c.save();
        // One PostCategory row per post links it to this category.
        for (Post p : posts) {
            PostCategory pc = new PostCategory();
            pc.post = p;
            pc.category = c;
            pc.save();
        }
        return c;
    }

    static void idle() throws Exception {
        // With a condition that is already true, runUntil makes a single pass: started services,
        // 100 ms of main looper, then return.
        AppHost.runUntil(() -> true);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(Id.recyclerView);
    }

    static View row(RecyclerView rv, int position) {
        // Only positions that have been laid out have a holder; for any other the lookup gives
        // null and this throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(Id.title)).getText().toString();
    }

    static Intent tap(Activity activity, int position) {
        View child = row(list(activity), position);
        // A down and, 50 ms later, an up at 5 px inside the row's top-left corner are read by the
        // list as a tap.
        float x = child.getX() + 5, y = child.getY() + 5;
        long t = SystemClock.uptimeMillis();
        list(activity).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list(activity).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void scrollToEnd(RecyclerView rv) throws Exception {
        // Scrolling up first and then far down moves the list to its last row, so the next page is
        // requested; idle lets that load finish.
        rv.scrollBy(0, -1000);
        rv.scrollBy(0, 100000);
        idle();
    }

    /** The search item of the menu the fragment built into the action bar, expanded. */
    static MenuItem openSearch(Activity activity) {
        // The action bar is found by a depth-first walk of the decor view for its first Toolbar.
        MenuItem item = toolbar(activity.getWindow().getDecorView()).getMenu().findItem(Id.action_search);
        item.expandActionView();
        return item;
    }

    /**
     * Submits the query, so the search runs instead of only setting the text, then idles so the
     * list can refresh.
     */
    static void search(MenuItem item, String query) throws Exception {
        ((SearchView) item.getActionView()).setQuery(query, true);
        idle();
    }

    private static Toolbar toolbar(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    static PostListFragment fragment(MainActivity activity) {
        return (PostListFragment) activity.getSupportFragmentManager().findFragmentById(Id.main_layout);
    }

    // ---- job 3: browse the latest posts ----

    @Test
    public void browseLatestPosts() throws Exception {
        posts(2, 20, null);
        Post unread = post(2, "Unread", null);
        Post read = post(3, "<b>Read</b>", null);
        read.readStatus = true;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        read.thumbnail = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        read.save();
        category(1, "Fiqih", read);
        category(2, "Kisah", read);
        // the posts seen on the main screen count as reviewed once it goes out of sight
        Robolectric.buildActivity(MainActivity.class).setup().stop();
        // Written after the stop, post 1 is newer than what was seen and so stays new.
        Post first = post(1, "Post 1", null);
        first.thumbnail = "abcde"; // not base64: drawn with the placeholder
        first.save();

        MainActivity activity = AppHost.open(1);
        RecyclerView rv = list(activity);

        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(Id.textView).getVisibility());
        assertEquals("Post 1", title(rv, 0));
        // Expected per row: post 1 new, post 2 seen but unread, post 3 read; each state has its
        // own color, and only the first two are bold.
        int[] colors = {0xFF1565C0, 0xFF212121, 0xFF757575};
        int[] styles = {Typeface.BOLD, Typeface.BOLD, Typeface.NORMAL};
        for (int i = 0; i < 3; i++) {
            TextView title = row(rv, i).findViewById(Id.title);
            assertEquals(colors[i], title.getCurrentTextColor());
            assertEquals(styles[i], title.getTypeface().getStyle());
        }
        // HTML tags in the title are not shown as text.
        assertEquals("Read", title(rv, 2));
        // A post's category names are joined with a comma and a space.
        assertEquals("Fiqih, Kisah", ((TextView) row(rv, 2).findViewById(Id.category)).getText().toString());
        assertEquals("1 hour ago", ((TextView) row(rv, 0).findViewById(Id.time)).getText().toString());
        ImageView placeholder = row(rv, 0).findViewById(Id.imageView);
        ImageView thumbnail = row(rv, 2).findViewById(Id.imageView);
        assertEquals(Drawable.ic_post2, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        // The 4×4 PNG decoded from base64 keeps its 4 px width.
        assertEquals(4, thumbnail.getDrawable().getIntrinsicWidth());

        Intent opened = tap(activity, 1);
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) unread.getId(), opened.getLongExtra("arg_post_id", -1));

        scrollToEnd(rv);
        assertEquals(20, rv.getAdapter().getItemCount());
        // After the second page the adapter holds posts 1 to 20, with post 20 last.
        assertEquals("Post 20", fragment(activity).postAdapter.getItem(19).title);
    }

    @Test
    public void emptyListShowsTheEmptyText() throws Exception {
        assertEquals(View.VISIBLE, AppHost.open(1).findViewById(Id.textView).getVisibility());
    }

    // ---- job 4: search posts by title ----

    @Test
    public void searchPostsByTitle() throws Exception {
        posts(1, 20, null);
        post(4, "Tata Cara Wudhu", null);
        post(18, "Wudhu dan Tayamum", null);
        MainActivity activity = AppHost.open(1);
        RecyclerView rv = list(activity);

        MenuItem item = openSearch(activity);
        search(item, "wudhu");
        assertEquals(2, rv.getAdapter().getItemCount());
        // The match ignores case and keeps the newest-first order: post 4 comes before post 18.
        assertEquals("Tata Cara Wudhu", title(rv, 0));
        assertEquals("Wudhu dan Tayamum", title(rv, 1));

        // Collapsing the search restores the unfiltered first page.
        item.collapseActionView();
        idle();
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("Post 1", title(rv, 0));
    }

    // ---- job 14: house ads ----

    @Test
    public void houseAdTakesTheSecondSlotOfBothLists() throws Exception {
        posts(1, 6, "<p>isi</p>");
        // Four '|'-separated parts, the last being the link opened on a tap.
        AdPostProvider.addPost(AppHost.app(), "Iklan Kami|Aplikasi baru|ic_post|https://ads.example.com/app");
        MainActivity activity = AppHost.open(1);
        assertAdOpens(activity);
        activity.selectSection(3);
        idle();
        assertAdOpens(activity);
    }

    private static void assertAdOpens(Activity activity) {
        RecyclerView rv = list(activity);
        assertEquals(6, rv.getAdapter().getItemCount());
        // only the ads layout has Id.textView in its row
        assertEquals("Iklan Kami", ((TextView) row(rv, 1).findViewById(Id.textView)).getText().toString());
        Intent opened = tap(activity, 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.example.com/app", opened.getDataString());
    }

    // ---- rules ----

    @Test
    public void pagingStopsOnceAllPostsAreLoaded() throws Exception {
        posts(1, 20, null);
        MainActivity activity = AppHost.open(1);
        PostListFragment fragment = fragment(activity);
        assertEquals(15, fragment.postOffset);
        // 15 rows are loaded so far, and more may follow.
        assertFalse(fragment.postLoaded);

        scrollToEnd(list(activity));
        assertEquals(20, fragment.postOffset);
        // The second load brought only 5 rows, so postLoaded marks the list as complete.
        assertTrue(fragment.postLoaded);

        // Posts added after that point are not fetched by further scrolling.
        posts(21, 25, null);
        scrollToEnd(list(activity));
        assertEquals(20, fragment.postAdapter.getItemCount());
    }

    @Test
    public void adStringWithoutFourPartsIsRefused() throws Exception {
        posts(1, 6, null);
        AdPostProvider.addPost(AppHost.app(), "Iklan Kami|Aplikasi baru|https://ads.example.com/app");
        // With only three parts the ad is not added, so row 1 is still post 2.
        assertEquals("Post 2", title(list(AppHost.open(1)), 1));
    }
}
