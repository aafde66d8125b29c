// Stand-in for DBFlow 5's OperatorGroup: conditions joined with AND.
package com.dbflow5.query;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();

    /** A new, empty group. */
    public static OperatorGroup nonGroupingClause() {
        return new OperatorGroup();
    }

    /** A group of the given conditions. */
    public static OperatorGroup clause(SQLOperator... operators) {
        OperatorGroup group = new OperatorGroup();
        for (SQLOperator operator : operators) {
            group.and(operator);
        }
        return group;
    }

    /** Adds a condition with AND. */
    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        if (operators.isEmpty()) {
            sql.append('1');
            return;
        }
        sql.append('(');
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            operators.get(i).appendConditionToQuery(sql, args);
        }
        sql.append(')');
    }
}
