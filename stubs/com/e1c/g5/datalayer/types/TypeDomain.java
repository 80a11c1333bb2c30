// Stand-in for the datalayer's type domain of a field: its types, nullability and qualifiers.
package com.e1c.g5.datalayer.types;

import com.e1c.g5rt.types.IG5Type;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class TypeDomain {

    private final Set<IG5Type> types;
    private final boolean nullable;
    private final NumberTypeQualifier numberQualifier;
    private final StringTypeQualifier stringQualifier;

    private TypeDomain(Set<IG5Type> types, boolean nullable, NumberTypeQualifier number, StringTypeQualifier string) {
        this.types = types;
        this.nullable = nullable;
        this.numberQualifier = number;
        this.stringQualifier = string;
    }

    public static TypeDomain of(IG5Type... types) {
        return new TypeDomain(new LinkedHashSet<>(List.of(types)), false, new NumberTypeQualifier(10, 0),
                new StringTypeQualifier(0));
    }

    public TypeDomain nullable() {
        return new TypeDomain(types, true, numberQualifier, stringQualifier);
    }

    public TypeDomain withNumber(int integerPartLength, int fractionalPartLength) {
        return new TypeDomain(types, nullable, new NumberTypeQualifier(integerPartLength, fractionalPartLength),
                stringQualifier);
    }

    /** A string length of 0 is unlimited. */
    public TypeDomain withString(int length) {
        return new TypeDomain(types, nullable, numberQualifier, new StringTypeQualifier(length));
    }

    public Set<IG5Type> getTypesWithoutNull() {
        return types;
    }

    public Set<IG5Type> getTypesSet() {
        return types;
    }

    public boolean isNullable() {
        return nullable;
    }

    public NumberTypeQualifier numberQualifier() {
        return numberQualifier;
    }

    public StringTypeQualifier stringQualifier() {
        return stringQualifier;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypeDomain)) {
            return false;
        }
        TypeDomain other = (TypeDomain) o;
        return types.equals(other.types) && nullable == other.nullable
                && numberQualifier.equals(other.numberQualifier) && stringQualifier.equals(other.stringQualifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(types, nullable, numberQualifier, stringQualifier);
    }

    @Override
    public String toString() {
        return types + (nullable ? "?" : "");
    }
}
