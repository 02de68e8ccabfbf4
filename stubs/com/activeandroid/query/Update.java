// Stand-in for ActiveAndroid's Update, written for this project: a small ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** new Update(Post.class).set("content=?", content).where("post_id=?", postId).execute() */
public final class Update {
    private final Class<? extends Model> type;
    private final List<Object> setArgs = new ArrayList<>();
    private final List<Object> whereArgs = new ArrayList<>();
    private String set;
    private String where;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String clause, Object... args) {
        set = clause;
        Collections.addAll(setArgs, args);
        return this;
    }

    public Update where(String clause, Object... args) {
        where = clause;
        Collections.addAll(whereArgs, args);
        return this;
    }

    /** Runs the UPDATE; the set() args are bound before the where() args. */
    public void execute() {
        String sql = "UPDATE " + ActiveAndroid.tableOf(type) + " SET " + set + (where == null ? "" : " WHERE " + where);
        List<Object> args = new ArrayList<>(setArgs);
        args.addAll(whereArgs);
        ActiveAndroid.execSQL(sql, args.toArray());
    }
}
