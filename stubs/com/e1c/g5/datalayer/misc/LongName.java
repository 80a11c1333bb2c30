// Stand-in for the datalayer's long (view) name: only what this module calls.
package com.e1c.g5.datalayer.misc;

public final class LongName {

    private final String name;

    private LongName(String name) {
        this.name = name;
    }

    public static LongName unqualified(String name) {
        return new LongName(name);
    }

    public String getFullName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongName && name.equals(((LongName) o).name);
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
