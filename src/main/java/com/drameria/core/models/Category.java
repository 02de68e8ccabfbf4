/*
 * Maps the category table through ActiveAndroid and adds static queries over it. Categories are
 * matched to server data by categoryId, while the post counts and the mark-read pass join post to
 * post_category and filter on the row's local primary key from getId(), so they only work on a
 * Category that has been saved.
 */
package com.drameria.core.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

@Table(name = "category")
public class Category extends Model {

    @Column(name = "category_id")
    public int categoryId;

    @Column(name = "name")
    public String name;

    @Column(name = "description")
    public String description;

    @Column(name = "created_dt")
    public Date createdDt;

    @Column(name = "thumbnail")
    public String thumbnail;

    public Category() {
        super();
        // A fresh instance carries the current time, which findOrCreate stores as the creation
        // time of a new row.
        createdDt = new Date();
    }

    /**
     * Returns the first row with this server id; when none exists it inserts one holding only
     * categoryId and createdDt, so callers set the other columns and save again.
     */
    public static Category findOrCreate(int category_id) {
        Category category = new Select()
                .from(Category.class)
                .where("category_id=?", category_id)
                .executeSingle();

        if (category == null) {
            category = new Category();
            category.categoryId = category_id;
            category.save();
        }

        return category;
    }

    public static int getLatestCategoryId() {
        Category category = new Select()
                .from(Category.class)
                .orderBy("category_id DESC")
                .executeSingle();

        // An empty table yields 0, which the updater then sends as last_id.
        return (category != null) ? category.categoryId : 0;
    }

    public static int countPosts(Category category) {
        return new Select()
                .from(Post.class)
                .innerJoin(PostCategory.class).on("post.id=post_category.post")
                .where("category=?", category.getId())
                .count();
    }

    public static int countUnreadPosts(Category category) {
        return new Select()
                .from(Post.class)
                .innerJoin(PostCategory.class).on("post.id=post_category.post")
                .where("category=? AND read_status=?", category.getId(), false)
                .count();
    }

    public static void markAllRead(Category category) {
        List<Post> posts = new Select()
                .from(Post.class)
                .innerJoin(PostCategory.class).on("post.id=post_category.post")
                .where("category=?", category.getId())
                .execute();

        // Each post is saved on its own, one write per post, with no enclosing transaction.
        for (Post post : posts) {
            post.readStatus = true;
            post.save();
        }
    }

}
