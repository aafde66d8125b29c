// Stand-in for DBFlow 5's From: a query on one model's table, narrowed with a where condition.
package com.dbflow5.query;

public class From<T> {
    final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    /** WHERE condition. */
    public Where<T> where(SQLOperator condition) {
        return new Where<>(table, condition);
    }
}
