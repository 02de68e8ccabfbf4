// Stand-in for ActiveAndroid's entry point, written for this project: a small ORM over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the open database; the public methods below initialize() are for com.activeandroid.query. */
public final class ActiveAndroid {
    private static final Set<Class<?>> CREATED = ConcurrentHashMap.newKeySet();
    private static volatile SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /** Opens (or creates) the database, closing the one opened before; tables are then re-created lazily. */
    public static synchronized void initialize(Context context, String databaseName) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        CREATED.clear();
        database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }

    /** The table of a model class, created from its annotations the first time it is used on this database. */
    public static String tableOf(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (!CREATED.contains(type)) {
            // Tables are created here on a model's first use. ActiveAndroid instead creates them
            // when its database helper first creates the database.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database().execSQL(sql.append(")").toString());
            CREATED.add(type);
        }
        return table.name();
    }

    /** Runs a SELECT of the rows of the given model's table and reads them into fresh objects. */
    public static <T extends Model> List<T> query(Class<T> type, String sql, Object... args) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = database().rawQuery(sql, strings(args))) {
            while (cursor.moveToNext()) {
                models.add(Model.fromCursor(type, cursor));
            }
        }
        return models;
    }

    public static int count(String sql, Object... args) {
        return (int) DatabaseUtils.longForQuery(database(), sql, strings(args));
    }

    public static void execSQL(String sql, Object... args) {
        database().execSQL(sql, Arrays.stream(args).map(ActiveAndroid::sqlValue).toArray());
    }

    static SQLiteDatabase database() {
        SQLiteDatabase db = database;
        if (db == null) {
            throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        }
        return db;
    }

    /** The @Column fields of a model class and its model superclasses, made accessible. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The value SQLite stores for a Java value: booleans as 1/0, dates as millis, models as their id. */
    static Object sqlValue(Object value) {
        if (value instanceof Boolean b) {
            return b ? 1L : 0L;
        }
        if (value instanceof Date date) {
            return date.getTime();
        }
        if (value instanceof Model model) {
            return model.getId();
        }
        return value;
    }

    /** Query args as strings (rawQuery takes no other kind); SQLite applies the column's affinity when comparing. */
    private static String[] strings(Object[] args) {
        return Arrays.stream(args).map(ActiveAndroid::sqlValue).map(v -> v == null ? null : v.toString()).toArray(String[]::new);
    }
}
