// Stand-in for a computed field of a datalayer view.
package com.e1c.g5.datalayer.views;

import com.e1c.g5.treesql.ast.expressions.IExpression;

public interface IExpressionField extends IField {

    /** The expression, over the view's own fields, that computes the field. */
    IExpression getExpression();
}
