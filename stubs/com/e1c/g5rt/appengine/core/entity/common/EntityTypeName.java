// Stand-in for the platform's entity type name.
package com.e1c.g5rt.appengine.core.entity.common;

public final class EntityTypeName {

    private final String name;

    public EntityTypeName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityTypeName && name.equals(((EntityTypeName) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
