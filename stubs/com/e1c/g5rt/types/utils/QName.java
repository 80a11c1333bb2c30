// Stand-in for the G5 qualified name: only what this module calls.
package com.e1c.g5rt.types.utils;

public final class QName {

    private final String name;

    public QName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QName && name.equals(((QName) o).name);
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
