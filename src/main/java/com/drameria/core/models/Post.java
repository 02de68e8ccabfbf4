package com.drameria.core.models;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.Date;
import java.util.List;

@Table(name = "post")
public class Post extends Model {

    @Column(name = "post_id")
    public int postId;

    @Column(name = "title")
    public String title;

    @Column(name = "post_url")
    public String postUrl;

    @Column(name = "post_time")
    public Date postTime;

    @Column(name = "description")
    public String description;

    @Column(name = "content")
    public String content;

    @Column(name = "thumbnail")
    public String thumbnail;

    @Column(name = "author")
    public String author;

    @Column(name = "reviewed")
    public boolean reviewed;

    @Column(name = "created_dt")
    public Date createdDt;

    @Column(name = "offline")
    public boolean offline;

    @Column(name = "read_status")
    public boolean readStatus;

    public Post() {
        super();

        createdDt = new Date();
        offline = false;
        readStatus = false;
    }

    /**
     * Same find-or-create pattern as Category: a missing server id gets a bare row with only
     * postId and the constructor defaults, saved at once.
     */
    public static Post findOrCreate(int post_id) {
        Post post = new Select()
                .from(Post.class)
                .where("post_id=?", post_id)
                .executeSingle();

        if (post == null) {
            post = new Post();
            post.postId = post_id;
            post.save();
        }

        return post;
    }

    public static int countAll() {
        return new Select().from(Post.class).count();
    }

    public static final List<Category> getCategories(Post post) {
        return new Select().from(Category.class)
                            .innerJoin(PostCategory.class)
                            .on("category.id=post_category.category")
                            .where("post=?", post.getId())
                            .execute();
    }

    /**
     * Only rows with a positive stored post_time count, so posts without a time never become the
     * earliest. Returns null when no row qualifies.
     */
    public static Date getEarliestPostTime() {
        Post post = new Select()
                .from(Post.class)
                .where("post_time > 0")
                .orderBy("post_time ASC")
                .executeSingle();

        return (post != null) ? post.postTime : null;
    }

    /**
     * Unfiltered. SQLite sorts nulls last under DESC, so a null time comes back only when no row
     * has a post time.
     */
    public static Date getLatestPostTime() {
        Post post = new Select()
                .from(Post.class)
                .orderBy("post_time DESC")
                .executeSingle();

        return (post != null) ? post.postTime : null;
    }

    /**
     * A bulk SQL update that does not go through save(), so Post objects already in memory keep
     * their old reviewed value.
     */
    public static void markAllReviewed() {
        Log.d("Post", "markAllAsReviewed");
        new Update(Post.class)
                .set("reviewed=1")
                .where("reviewed=0")
                .execute();
    }

    public static int countUnread() {
        return new Select()
                .from(Post.class)
                .where("read_status=?", false)
                .count();
    }

    /**
     * Orders by local creation time, not by post_time. A limit of 3 gives the three rows inserted
     * most recently.
     */
    public static List getUnreadPosts(int limit) {
        return new Select()
                .from(Post.class)
                .where("read_status=?", false)
                .orderBy("created_dt DESC")
                .limit(limit)
                .execute();
    }

    /**
     * Counts posts whose content has been fetched. ContentDownloadTask selects the rest with
     * "content is null".
     */
    public static int countWithContent() {
        return new Select()
                            .from(Post.class)
                            .where("content is not null")
                            .count();
    }

    /**
     * Updates by the server post id in SQL, so a Post object the caller holds is not refreshed.
     */
    public static void setContent(int postId, String content) {
        new Update(Post.class)
                .set("content=?", content)
                .where("post_id=?", postId)
                .execute();
    }
}
