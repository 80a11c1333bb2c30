// Stand-in for the platform's entity layout type (the key of a layout).
package com.e1c.g5rt.appengine.core.entity.common;

public final class EntityLayoutType {

    private final String name;

    public EntityLayoutType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityLayoutType && name.equals(((EntityLayoutType) o).name);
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
