/*
 * Stores pages of post metadata for UpdaterService2, as PostsResponseListener does for
 * UpdaterService, but its progress broadcasts carry no total and it shows no notifications and
 * starts no downloads. Each item is written with its category links inside one transaction per
 * page, and postOffset advances once per item. A non-empty page schedules
 * UpdaterService2NextPageTask after 100 ms. An empty page broadcasts completion, clears running
 * and stops the service. Any exception goes to UpdaterService2PostsErrorListener as a ParseError.
 */
package com.drameria.core.services;

import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.drameria.core.util.DateHelper;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;
import com.drameria.core.models.PostCategory;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdaterService2PostsListener implements Response.Listener<JSONObject> {

    final UpdaterService2 service;

    UpdaterService2PostsListener(UpdaterService2 service) {
        this.service = service;
    }

    public void handleResponse(JSONObject resp) {
        if (resp != null) {

            if (resp.has("data")) {
                try {
                    final JSONArray items = resp.getJSONArray("data");
                    // An exception inside the loop skips setTransactionSuccessful, so
                    // endTransaction rolls back that page's posts and links and the outer catch
                    // reports the error.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);

                            int post_id = item.getInt("id");
                            String title = item.getString("title");
                            String thumbnail = item.getString("thumbnail");
                            String post_time = item.getString("post_time");
                            String author = item.getString("author");
                            String post_url = item.getString("post_url");

                            JSONArray catIds = item.getJSONArray("categories");

                            // A JSON null read with getString arrives as the text "null" and is
                            // stored as an empty thumbnail.
                            if (thumbnail.equals("null")) {
                                thumbnail = "";
                            }

                            Post post = Post.findOrCreate(post_id);
                            post.title = title;
                            post.thumbnail = thumbnail;
                            post.postUrl = post_url;
                            post.author = author;
                            post.reviewed = false;

                            try {
                                // An unparseable post_time is only logged, and the post is saved
                                // without a new postTime.
                                post.postTime = DateHelper.parse(post_time);
                            } catch (Exception e) {
                                Log.e("UpdaterService2", e.getMessage());
                            }

                            post.save();

                            if (catIds != null) {
                                for (int j = 0; j < catIds.length(); j++) {
                                    int catId = catIds.getInt(j);

                                    Category cat = Category.findOrCreate(catId);

                                    PostCategory postCategory =
                                            PostCategory.findByPostAndCategory(cat.getId(), post.getId());

                                    // Links are added only when missing, so repeating a page
                                    // leaves one PostCategory per post and category pair.
                                    if (postCategory == null) {
                                        postCategory = new PostCategory();
                                        postCategory.category = cat;
                                        postCategory.post = post;
                                        postCategory.save();
                                    }
                                }

                            }

                            // Counts items across all pages of the run: pages of 10 and then 7
                            // items broadcast progress values 1 through 17.
                            service.postOffset++;

                            Intent intent = new Intent();
                            intent.setAction("update_post_meta");
                            intent.putExtra("extra_status", "status_progress");
                            intent.putExtra("extra_progress", service.postOffset);
                            intent.putExtra("extra_service_name", "UpdateService2");
                            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                    // Paging stops only on an empty page; otherwise the next request runs 100 ms
                    // later on the current thread's Looper.
                    if (items.length() > 0) {
                        final Handler h = new Handler();
                        h.postDelayed(new UpdaterService2NextPageTask(this), 100);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("update_post_meta");
                        intent.putExtra("extra_status", "status_completed");
                        intent.putExtra("extra_service_name", "UpdateService2");
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

                        // Unlike UpdaterService's completion path, this one schedules no restart.
                        service.running = false;
                        service.stopSelf();
                    }

                } catch (Exception e) {
                    // Catches any exception, not only JSON ones, and ends the run through the
                    // error listener.
                    e.printStackTrace();
                    new UpdaterService2PostsErrorListener(service).onErrorResponse(new ParseError(e));
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }
}
