// Stand-in for the migration comparator's context of an entity (view).
package com._1c.dmf.comparator.contexts;

public interface IEntityComparisonContext<E, A, M> extends IComparisonContext<E, A, M> {
}
