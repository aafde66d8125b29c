// Stand-in for DBFlow 5's BaseModel: saves (insert or replace) and deletes a model row by its primary key.
package com.dbflow5.structure;

import android.database.sqlite.SQLiteDatabase;

import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.database.DatabaseWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseModel {

    /** INSERT OR REPLACE of every column; a row with the same primary key is replaced. */
    public boolean save(DatabaseWrapper db) {
        String table = db.table(getClass());
        return db.getDatabase().insertWithOnConflict('"' + table + '"', null,
                DatabaseWrapper.values(this), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Deletes the row with this model's primary key. */
    public boolean delete(DatabaseWrapper db) {
        String table = db.table(getClass());
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        try {
            for (Field field : DatabaseWrapper.columns(getClass())) {
                if (!field.isAnnotationPresent(PrimaryKey.class)) {
                    continue;
                }
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                Object value = field.get(this);
                if (value == null) {
                    where.append('"').append(field.getName()).append("\" IS NULL");
                } else {
                    where.append('"').append(field.getName()).append("\" = ?");
                    args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db.getDatabase().delete('"' + table + '"', where.toString(), args.toArray(new String[0])) > 0;
    }
}
