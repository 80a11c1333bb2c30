// Stand-in for the datalayer's string qualifier: the maximal length, 0 for unlimited.
package com.e1c.g5.datalayer.types;

public final class StringTypeQualifier {

    private final int length;

    public StringTypeQualifier(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTypeQualifier && length == ((StringTypeQualifier) o).length;
    }

    @Override
    public int hashCode() {
        return length;
    }
}
