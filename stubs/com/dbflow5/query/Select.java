// Stand-in for DBFlow 5's Select: SELECT * FROM a model's table.
package com.dbflow5.query;

public class Select {

    /** FROM table. */
    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
