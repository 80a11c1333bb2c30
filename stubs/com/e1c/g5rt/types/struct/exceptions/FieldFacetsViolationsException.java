// Stand-in for the G5 exception of structure fields whose values break their facets.
package com.e1c.g5rt.types.struct.exceptions;

import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FieldFacetsViolationsException extends RuntimeException {

    private final Map<IStructureLayoutEx.Field, List<String>> violations;

    public FieldFacetsViolationsException(IStructureLayoutEx.Field field, List<String> violations) {
        this(Map.of(field, violations));
    }

    private FieldFacetsViolationsException(Map<IStructureLayoutEx.Field, List<String>> violations) {
        super(violations.toString());
        this.violations = violations;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<IStructureLayoutEx.Field, List<String>> getViolations() {
        return violations;
    }

    public static final class Builder {

        private final Map<IStructureLayoutEx.Field, List<String>> violations = new LinkedHashMap<>();

        public Builder add(IStructureLayoutEx.Field field, String violation) {
            violations.computeIfAbsent(field, f -> new ArrayList<>()).add(violation);
            return this;
        }

        public FieldFacetsViolationsException build() {
            return new FieldFacetsViolationsException(violations);
        }
    }
}
