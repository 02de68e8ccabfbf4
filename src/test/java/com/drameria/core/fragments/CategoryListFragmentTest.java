package com.drameria.core.fragments;

import static com.drameria.core.fragments.PostListFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drameria.core.AppHost;
import com.drameria.core.Id;
import com.drameria.core.MainActivity;
import com.drameria.core.PostListActivity;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Reuses PostListFragmentTest's setup. The posts, category, idle, list, title and search
        // helpers come from its static import.
        new PostListFragmentTest().setUp();
    }

    private static String counts(ListView list, int position) {
        // getChildAt counts only rows laid out on screen, so the row must be visible.
        return ((TextView) list.getChildAt(position).findViewById(Id.textView2)).getText().toString();
    }

    private static PostListActivity postList(Category category) throws Exception {
        Intent intent = new Intent(AppHost.app(), PostListActivity.class).putExtra("arg_category_id", category.getId());
        PostListActivity activity = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        // Idles after setup so the list has loaded before it is returned.
        idle();
        return activity;
    }

    // ---- job 5: categories ----

    @Test
    public void categories() throws Exception {
        posts(1, 5, null);
        Category aqidah = category(1, "Aqidah", Post.findOrCreate(1), Post.findOrCreate(2), Post.findOrCreate(3));
        Category kisah = category(2, "Kisah", Post.findOrCreate(4), Post.findOrCreate(5));
        Post read = Post.findOrCreate(5);
        read.readStatus = true;
        read.save();
        MainActivity activity = AppHost.open(2);
        ListView list = activity.findViewById(android.R.id.list);
        // Posts 1–3 are all unread. "Kisah" holds 4 and 5, and 5 is read, which leaves 1 unread.
        assertEquals("3 artikel, 3 belum dibaca", counts(list, 0));
        assertEquals("2 artikel, 1 belum dibaca", counts(list, 1));

        // long-press "mark all read" on the first category
        AdapterContextMenuInfo info = new AdapterContextMenuInfo(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        CategoryListFragment fragment = (CategoryListFragment) activity.getSupportFragmentManager().findFragmentById(Id.main_layout);
        fragment.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // Idles so the list redraws with the new counts.
        idle();
        assertEquals(0, Category.countUnreadPosts(aqidah));
        assertEquals("3 artikel, 0 belum dibaca", counts(list, 0));

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the category's row id.
        assertEquals((long) kisah.getId(), intent.getLongExtra("arg_category_id", -1));

        RecyclerView posts = list(postList(kisah));
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("Post 4", title(posts, 0));
        assertEquals("Post 5", title(posts, 1));
    }

    // ---- rule: the category filter pages and searches within the category ----

    @Test
    public void postListActivityPagesAndSearchesWithinItsCategory() throws Exception {
        posts(1, 20, null);
        post(19, "Kisah Wudhu", null);
        post(20, "Wudhu Lain", null);
        Post[] inCategory = new Post[18];
        // i from 0 to 17 gives Posts 2–19, so 18 posts are in "Kisah". Post 20 belongs only to
        // "Lain".
        for (int i = 0; i < 18; i++) inCategory[i] = Post.findOrCreate(i + 2);
        Category kisah = category(1, "Kisah", inCategory);
        category(2, "Lain", Post.findOrCreate(1), Post.findOrCreate(20));
        PostListActivity activity = postList(kisah);
        RecyclerView rv = list(activity);
        // The first page shows 15 of the 18. Scrolling to the end loads the other 3.
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("Post 2", title(rv, 0));

        scrollToEnd(rv);
        assertEquals(18, rv.getAdapter().getItemCount());

        search(openSearch(activity), "wudhu");
        // "wudhu" matches posts 19 and 20 regardless of case, but only 19 is in "Kisah".
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Kisah Wudhu", title(rv, 0));
    }
}
