/*
 * Persists a favorited Post as a row in the favorite table through ActiveAndroid, with a timestamp
 * taken when the object is constructed.
 */
package com.drameria.core.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "favorite")
public class Favorite extends Model {

    @Column(name = "post")
    public Post post;

    @Column(name = "created_dt")
    public Date createdDt;

    public Favorite() {
        super();
        createdDt = new Date();
    }
}
