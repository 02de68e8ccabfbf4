/*
 * Link row tying one Post to one Category, with a lookup for a given pair.
 */
package com.drameria.core.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "post_category")
public class PostCategory extends Model {

    @Column(name = "post_category_id")
    public int postCategoryId;

    @Column(name = "post")
    public Post post;

    @Column(name = "category")
    public Category category;

    /**
     * Arguments arrive category first, but the query binds postId to the post column and
     * categoryId to the category column; returns null when the pair is not linked.
     */
    public static PostCategory findByPostAndCategory(long categoryId, long postId) {
        return new Select()
                .from(PostCategory.class)
                .where("post=? AND category=?", postId, categoryId)
                .executeSingle();
    }
}
