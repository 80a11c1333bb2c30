// Stand-in for a G5 value facet (a rule a value must meet): only what this module calls.
package com.e1c.g5rt.types.facets;

import java.util.ArrayList;
import java.util.List;

public interface IValueFacet {

    /** Returns the value, adjusted to the facet where it adjusts, or a violation text when the value breaks it. */
    Object apply(Object value) throws FacetViolationsException;

    /** Applies each facet in turn; every violation found ends in one FacetViolationsException. */
    static Object applyFacets(Object value, Iterable<? extends IValueFacet> facets) throws FacetViolationsException {
        List<String> violations = new ArrayList<>();
        Object result = value;
        for (IValueFacet facet : facets) {
            try {
                result = facet.apply(result);
            } catch (FacetViolationsException e) {
                violations.addAll(e.violations);
            }
        }
        if (!violations.isEmpty()) {
            throw new FacetViolationsException(violations);
        }
        return result;
    }
}
