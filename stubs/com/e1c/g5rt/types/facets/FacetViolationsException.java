// Stand-in for the G5 facet violations exception: only what this module calls.
package com.e1c.g5rt.types.facets;

import java.util.List;

public class FacetViolationsException extends Exception {

    public final List<String> violations;

    public FacetViolationsException(List<String> violations) {
        super(String.join("; ", violations));
        this.violations = List.copyOf(violations);
    }
}
