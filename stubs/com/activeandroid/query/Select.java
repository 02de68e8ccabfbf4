// Stand-in for ActiveAndroid's Select, written for this project: a small ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a query: new Select().from(Post.class)... */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
