// Stand-in for the migration comparator's predicate over a holder in a context.
package com._1c.dmf.comparator.predicates;

public interface IPredicate<H, M, C> {

    boolean match(C context, H holder);
}
