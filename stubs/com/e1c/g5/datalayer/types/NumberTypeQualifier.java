// Stand-in for the datalayer's number qualifier: the lengths of the integer and fractional parts.
package com.e1c.g5.datalayer.types;

public final class NumberTypeQualifier {

    private final int integerPartLength;
    private final int fractionalPartLength;

    public NumberTypeQualifier(int integerPartLength, int fractionalPartLength) {
        this.integerPartLength = integerPartLength;
        this.fractionalPartLength = fractionalPartLength;
    }

    public int getIntegerPartLength() {
        return integerPartLength;
    }

    public int getFractionalPartLength() {
        return fractionalPartLength;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberTypeQualifier && integerPartLength == ((NumberTypeQualifier) o).integerPartLength
                && fractionalPartLength == ((NumberTypeQualifier) o).fractionalPartLength;
    }

    @Override
    public int hashCode() {
        return integerPartLength * 31 + fractionalPartLength;
    }
}
