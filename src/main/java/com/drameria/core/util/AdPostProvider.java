/*
 * Keeps a process-wide static list of ad posts built from pipe-delimited strings and hands out a
 * random one. addPost parses and appends, and randomPost reads the same list, so posts must be
 * added before any can be returned.
 */
package com.drameria.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.drameria.core.StringIds;
import com.drameria.core.models.Post;

import java.util.ArrayList;
import java.util.List;

public class AdPostProvider {
    private static List<Post> posts;

    static {
        posts = new ArrayList<Post>();
    }

    public static Post randomPost() {
        Post post = null;
        // With an empty list nothing is picked and null is returned.
        if (posts.size() > 0) {
            int num = RandomUtil.randomInt(0, posts.size() - 1);
            post = posts.get(num);
        }
        return post;
    }

    // Expects "title|content|thumbnail|url"
    public static void addPost(Context context, String postStr) {
        if (TextUtils.isEmpty(postStr)) return;
        String[] words = postStr.split("\\|");
        // Strings with other than four fields are dropped silently; e.g. "a|b|c|" splits to three
        // fields because trailing empty strings are removed.
        if (words.length != 4) return;
        Post post = new Post();
        post.title = words[0];
        // The description never comes from the input string; it is always the localized prefix
        // resource.
        post.description = context.getString(StringIds.text_adhouse_prefix);
        post.content = words[1];
        post.thumbnail = words[2];
        post.postUrl = words[3];
        posts.add(post);
    }
}
