// Stand-in for DBFlow 5's SQLite entry point: select and delete queries.
package com.dbflow5.query;

public class SQLite {

    /** SELECT *. */
    public static Select select() {
        return new Select();
    }

    /** DELETE FROM table. */
    public static <T> From<T> delete(Class<T> table) {
        return new From<>(table);
    }
}
