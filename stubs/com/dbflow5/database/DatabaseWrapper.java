// Stand-in for DBFlow 5's DatabaseWrapper: an Android SQLiteDatabase plus the reflection that maps model classes to tables.
package com.dbflow5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dbflow5.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike DBFlow, which reads and writes models through adapter classes generated at compile time
 * and creates its tables when the database opens, this stub finds columns by reflection and
 * creates each table on the first call to table().
 */
public class DatabaseWrapper {
    private final SQLiteDatabase database;
    private final Set<Class<?>> created = new HashSet<>();

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** The table name of a model class; the table is created on the first call. */
    public String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        synchronized (created) {
            if (created.add(modelClass)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
                List<String> keys = new ArrayList<>();
                for (Field field : columns(modelClass)) {
                    Class<?> type = field.getType();
                    sql.append('"').append(field.getName()).append("\" ")
                            .append(type == String.class ? "TEXT" : "INTEGER").append(", ");
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        keys.add('"' + field.getName() + '"');
                    }
                }
                sql.append("PRIMARY KEY(").append(String.join(", ", keys)).append("))");
                database.execSQL(sql.toString());
            }
        }
        return name;
    }

    /** Every non-static, non-transient field of the model class and its superclasses. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The model's column values, to be bound by SQLiteDatabase. */
    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new model instance filled from the cursor's current row. */
    public static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            T model = modelClass.getConstructor().newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
