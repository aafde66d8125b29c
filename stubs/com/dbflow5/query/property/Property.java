// Stand-in for DBFlow 5's Property: a model column that makes conditions.
package com.dbflow5.query.property;

import com.dbflow5.query.Operator;

public class Property<T> {
    private final Class<?> table;
    private final String column;

    public Property(Class<?> table, String column) {
        this.table = table;
        this.column = column;
    }

    /** column = value. */
    public Operator<T> eq(T value) {
        return new Operator<>(column, value);
    }
}
