/*
 * Shows one stored post, chosen by the id in the "arg_post_id" extra, and lets the user keep it as
 * a favorite. onCreate marks the post read and saves it before any fragment is added, and adds
 * PostFragment only on a fresh start, because after recreation the fragment manager restores it.
 * The options menu shows exactly one of two favorite items, chosen by whether a Favorite row
 * points at this post; selecting one adds or deletes that row and invalidates the menu so the
 * other item appears.
 */
package com.drameria.core;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.drameria.core.fragments.PostFragment;
import com.drameria.core.models.Favorite;
import com.drameria.core.models.Post;

public class PostActivity extends AppCompatActivity {

    private long postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0.
        postId = getIntent().getLongExtra("arg_post_id", 0);

        Post post = getPost();
        post.readStatus = true;
        post.save();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PostFragment()).commit();
        }
    }

    // read anew on each call: the content may have been downloaded since
    public Post getPost() {
        return Model.load(Post.class, postId);
    }

    private Favorite getFavorite() {
        return new Select().from(Favorite.class).where("post=?", postId).executeSingle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_post, menu);
        boolean favorite = getFavorite() != null;
        menu.findItem(Id.action_favorite).setVisible(favorite);
        menu.findItem(Id.action_favorite_off).setVisible(!favorite);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == Id.action_favorite) {
            Favorite favorite = getFavorite();
            if (favorite != null) favorite.delete();
        } else if (id == Id.action_favorite_off) {
            Favorite favorite = new Favorite();
            favorite.post = getPost();
            favorite.save();
        } else {
            return super.onOptionsItemSelected(item);
        }
        invalidateOptionsMenu();
        return true;
    }
}
