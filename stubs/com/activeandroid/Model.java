// Stand-in for ActiveAndroid's Model, written for this project: a small ORM over android.database.sqlite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/** Base of the persisted classes: a row with an "id" primary key plus one column per @Column field. */
public abstract class Model {
    private Long id;

    /** The row id, or null until saved. */
    public final Long getId() {
        return id;
    }

    /** Inserts the row (and sets the id) when unsaved, else updates the row with this id. */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = ActiveAndroid.sqlValue(field.get(this));
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Number number) {
                    values.put(name, number.longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableOf(getClass());
        if (id == null) {
            id = ActiveAndroid.database().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.database().update(table, values, "id=?", new String[] {id.toString()});
        }
    }

    /** Deletes the row with this id (the object keeps its id). */
    public final void delete() {
        if (id != null) {
            ActiveAndroid.database().delete(ActiveAndroid.tableOf(getClass()), "id=?", new String[] {id.toString()});
        }
    }

    /** A fresh object read from the row with the given id, or null when there is no such row. */
    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> models = ActiveAndroid.query(type, "SELECT * FROM " + ActiveAndroid.tableOf(type) + " WHERE id=?", id);
        return models.isEmpty() ? null : models.get(0);
    }

    /** A new object filled from the cursor's current row, matching columns by name. */
    static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : ActiveAndroid.columns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index >= 0) {
                    readField(model, field, cursor, index);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + type.getName(), e);
        }
    }

    private static void readField(Model model, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == int.class) {
            field.setInt(model, cursor.getInt(index));
        } else if (type == long.class) {
            field.setLong(model, cursor.getLong(index));
        } else if (type == boolean.class) {
            field.setBoolean(model, cursor.getInt(index) != 0);
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == Date.class) {
            field.set(model, new Date(cursor.getLong(index)));
        } else if (Model.class.isAssignableFrom(type)) {
            field.set(model, load(type.asSubclass(Model.class), cursor.getLong(index)));
        } else {
            throw new IllegalArgumentException("Unsupported column type " + type.getName() + " of " + field);
        }
    }
}
