// Stand-in for the migration comparator's context of an attribute (field).
package com._1c.dmf.comparator.contexts;

public interface IAttributeComparisonContext<E, A, M> extends IComparisonContext<E, A, M> {
}
