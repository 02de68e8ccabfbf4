// Stand-in for ActiveAndroid's From, written for this project: a small ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A query over the rows of one model's table; clauses may be chained in any order. */
public final class From {
    private final Class<? extends Model> type;
    private final List<Join> joins = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String where;
    private String orderBy;
    private Integer limit;
    private Integer offset;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /** The WHERE clause, with ? placeholders. */
    public From where(String clause, Object... args) {
        where = clause;
        Collections.addAll(this.args, args);
        return this;
    }

    /**
     * In this stub the join is recorded only when on() is called, so a Join left without on() adds
     * nothing to the query; ActiveAndroid itself records the join here, in innerJoin().
     */
    public Join innerJoin(Class<? extends Model> table) {
        return new Join(table);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From offset(int offset) {
        this.offset = offset;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return select(limit);
    }

    public <T extends Model> T executeSingle() {
        List<T> models = select(1);
        return models.isEmpty() ? null : models.get(0);
    }

    public int count() {
        return ActiveAndroid.count("SELECT COUNT(*)" + body(), args.toArray());
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> select(Integer limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(ActiveAndroid.tableOf(type)).append(".*").append(body());
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit == null ? -1 : limit);
        }
        if (offset != null) {
            sql.append(" OFFSET ").append(offset);
        }
        return ActiveAndroid.query((Class<T>) type, sql.toString(), args.toArray());
    }

    private String body() {
        StringBuilder sql = new StringBuilder(" FROM ").append(ActiveAndroid.tableOf(type));
        for (Join join : joins) {
            sql.append(" INNER JOIN ").append(ActiveAndroid.tableOf(join.table)).append(" ON ").append(join.on);
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        return sql.toString();
    }

    /** An INNER JOIN waiting for its ON clause. */
    public final class Join {
        private final Class<? extends Model> table;
        private String on;

        private Join(Class<? extends Model> table) {
            this.table = table;
        }

        public From on(String on) {
            this.on = on;
            joins.add(this);
            return From.this;
        }
    }
}
