// Stand-in for the platform's array types: only what this module calls.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ArrayTypes {

    private ArrayTypes() {
    }

    /** The type of an array whose items are of the given types. */
    public static G5GenType arrayTypeOf(G5TypeSet itemTypes) {
        Set<IG5Type> args = new LinkedHashSet<>();
        itemTypes.forEach(args::add);
        return new G5GenType("Array", List.of(args));
    }
}
