// Stand-in for DBFlow 5's Operator: "column = value", the value bound as a parameter.
package com.dbflow5.query;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        sql.append('"').append(column).append('"');
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            // Bound as an argument; DBFlow inlines it escaped into the SQL.
            sql.append(" = ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
    }
}
