// Stand-in for the TreeSQL comparison operators.
package com.e1c.g5.treesql.ast.expressions;

public enum CompareOperator {
    GREATER(">");

    private final String symbol;

    CompareOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
