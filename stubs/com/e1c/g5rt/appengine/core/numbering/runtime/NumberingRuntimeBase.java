// Stand-in for the platform's numbering base: a numbering around an entity.
package com.e1c.g5rt.appengine.core.numbering.runtime;

public abstract class NumberingRuntimeBase {

    private final Object entity;

    protected NumberingRuntimeBase(Object entity) {
        this.entity = entity;
    }

    public Object getEntity() {
        return entity;
    }
}
