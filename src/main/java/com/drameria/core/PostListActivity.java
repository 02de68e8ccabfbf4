/*
 * Shows a full-screen PostListFragment whose arguments are this activity's intent extras, so
 * callers configure the list through the extras.
 */
package com.drameria.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drameria.core.fragments.PostListFragment;

public class PostListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a duplicate.
        if (savedInstanceState == null) {
            PostListFragment fragment = new PostListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
