// Stand-in for the datalayer's short (field) name: only what this module calls.
package com.e1c.g5.datalayer.misc;

public final class ShortName {

    private final String name;

    private ShortName(String name) {
        this.name = name;
    }

    public static ShortName unqualified(String name) {
        return new ShortName(name);
    }

    public String getFullName() {
        return name;
    }

    public String getNamePlain() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortName && name.equals(((ShortName) o).name);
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
