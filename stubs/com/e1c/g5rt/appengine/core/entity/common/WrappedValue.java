// Stand-in for the platform's wrapped (typed) value: a value held in a layout's structure.
package com.e1c.g5rt.appengine.core.entity.common;

public interface WrappedValue {

    Object unwrap();

    /** The entity reference that the value wraps. */
    default EntityReference getReference() {
        return (EntityReference) unwrap();
    }
}
