// Stand-in for DBFlow 5's Where: runs the select or delete with every value bound as a parameter.
package com.dbflow5.query;

import android.database.Cursor;

import com.dbflow5.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Class<T> table;
    private final SQLOperator condition;

    Where(Class<T> table, SQLOperator condition) {
        this.table = table;
        this.condition = condition;
    }

    /** The first matching row, or null. */
    public T querySingle(DatabaseWrapper db) {
        List<T> rows = query(db, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All matching rows in a new mutable list. */
    public ArrayList<T> queryList(DatabaseWrapper db) {
        return query(db, "");
    }

    /** Deletes the matching rows. */
    public void execute(DatabaseWrapper db) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        condition.appendConditionToQuery(where, args);
        db.getDatabase().delete('"' + db.table(table) + '"', where.toString(), args.toArray(new String[0]));
    }

    private ArrayList<T> query(DatabaseWrapper db, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(db.table(table)).append("\" WHERE ");
        List<String> args = new ArrayList<>();
        condition.appendConditionToQuery(sql, args);
        sql.append(limit);
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = db.getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                rows.add(DatabaseWrapper.read(cursor, table));
            }
        }
        return rows;
    }
}
