/*
 * Stores pages of post metadata for UpdaterService and decides when an update run ends. Each item
 * in "data" is written as a Post, linked to its categories through PostCategory rows, counted in
 * postOffset and reported by a progress broadcast, with an optional notification. All of this
 * happens in one transaction per page. A non-empty page schedules PostsNextPageTask 100 ms later.
 * An empty page compares the stored post count with the service's postCount, shows a new-post
 * notification if it grew, broadcasts completion, reschedules and stops the service. Any exception
 * goes to UpdaterErrorListener as a ParseError.
 */
package com.drameria.core.services;

import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.drameria.core.AnalyticsHolder;
import com.drameria.core.StringIds;
import com.drameria.core.util.DateHelper;
import com.drameria.core.util.PostDownloader;
import com.drameria.core.models.Category;
import com.drameria.core.models.Post;
import com.drameria.core.models.PostCategory;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PostsResponseListener implements Response.Listener<JSONObject> {

    final UpdaterService service;

    PostsResponseListener(UpdaterService service) {
        this.service = service;
    }

    public void handleResponse(JSONObject resp) {
        if (resp != null) {

            // Stays 0 when "total" is absent or not an int, and is used only in progress text and
            // extras, so paging still works without it.
            int total = 0;
            if (resp.has("total")) {
                try {
                    total = resp.getInt("total");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (resp.has("data")) {
                try {
                    final JSONArray items = resp.getJSONArray("data");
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

                            // org.json's getString returns a JSON null as the text "null", which
                            // is stored as an empty thumbnail.
                            if (thumbnail.equals("null")) {
                                thumbnail = "";
                            }

                            Post post = Post.findOrCreate(post_id);
                            post.title = title;
                            post.thumbnail = thumbnail;
                            post.postUrl = post_url;
                            post.author = author;
                            // reviewed is reset to false on every write from a page.
                            post.reviewed = false;

                            // A post_time that DateHelper cannot parse is only logged, and the
                            // post is still saved without a new postTime.
                            try {
                                post.postTime = DateHelper.parse(post_time);
                            } catch (Exception e) {
                                Log.e("ContentUpdater", e.getMessage());
                            }

                            post.save();

                            if (catIds != null) {
                                for (int j = 0; j < catIds.length(); j++) {
                                    int catId = catIds.getInt(j);

                                    Category cat = Category.findOrCreate(catId);

                                    PostCategory postCategory = PostCategory.findByPostAndCategory(cat.getId(), post.getId());

                                    // A join row is created only when findByPostAndCategory finds
                                    // none, so a post that is seen again gains no duplicate links.
                                    if (postCategory == null) {
                                        postCategory = new PostCategory();
                                        postCategory.category = cat;
                                        postCategory.post = post;
                                        postCategory.save();
                                    }

                                }

                            }

                            // postOffset counts posts across all pages of the run: after a 10-item
                            // page, the third post of the next page gives 13.
                            service.postOffset++;

                            Intent intent = new Intent();
                            intent.setAction("update_post_meta");
                            intent.putExtra("extra_status", "status_progress");
                            intent.putExtra("extra_progress", service.postOffset);
                            intent.putExtra("extra_total", total);
                            intent.putExtra("extra_service_name", "UpdateService");
                            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

                            if (service.showProgress) {
                                service.showNotification(service.getString(StringIds.alert_updating_post_meta) + "... " + service.postOffset + " of " + total, false, false);
                            }

                            if (!service.ignoreAutoDownload && service.autoDownloadEnabled) {
                                PostDownloader.download(service, post.postId);
                            }

                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }



                    // A non-empty page means more may follow, so the next request runs 100 ms
                    // later through a Handler on the current thread's Looper.
                    if (items.length() > 0) {
                        final Handler h = new Handler();
                        h.postDelayed(new PostsNextPageTask(this), 100);
                    } else {

                        int newTotal = Post.countAll();
                        // With a postCount of 112 and 120 posts stored now, newPosts is 8; a count
                        // that did not grow shows no notification.
                        int newPosts = newTotal - service.postCount;

                        if (newTotal > service.postCount) {

                            List<Post> unreadPosts = Post.getUnreadPosts(5);

                            String[] lines = null;
                            int more = 0;

                            // up to five titles, plus one line for the remaining count
                            if (newPosts > 5) {
                                // For 8 new posts this makes six lines: unread titles from slot 0
                                // and "3 artikel lagi ..." in slot 5.
                                lines = new String[6];
                                more = newPosts - 5;
                                for (int i = 0; i < unreadPosts.size(); i++) {
                                    lines[i] = unreadPosts.get(i).title;
                                }
                                lines[5] = more + " artikel lagi ...";

                            } else {
                                // With five or fewer new posts, the array is sized to the unread
                                // titles returned and has no count line.
                                lines = new String[unreadPosts.size()];
                                for (int i = 0; i < unreadPosts.size(); i++) {
                                    lines[i] = unreadPosts.get(i).title;
                                }
                            }


                            service.showNotificationWithActions(newPosts + " artikel baru", lines, true, true);

                            AnalyticsHolder.tracker.send(new HitBuilders.EventBuilder().setCategory("New Post Notificationv3").setAction("Show").build());
                        }



                        Intent intent = new Intent();
                        intent.setAction("update_post_meta");
                        intent.putExtra("extra_status", "status_completed");
                        intent.putExtra("extra_service_name", "UpdateService");
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

                        // Only this completed path calls scheduleStart; UpdaterErrorListener
                        // clears running and stops without rescheduling.
                        service.running = false;
                        service.scheduleStart();
                        service.stopSelf();
                    }




                } catch (Exception e) {
                    // Catches any exception, not only JSON ones, so a failure while saving,
                    // notifying or downloading also ends the run as an error.
                    e.printStackTrace();
                    new UpdaterErrorListener(service).onErrorResponse(new ParseError(e));
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }
}
