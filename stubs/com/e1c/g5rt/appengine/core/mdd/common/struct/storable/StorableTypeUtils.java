// Stand-in for the platform's storable type helpers: only what this module calls.
package com.e1c.g5rt.appengine.core.mdd.common.struct.storable;

import com.e1c.g5rt.types.IG5Type;

import java.util.LinkedHashSet;
import java.util.Set;

public final class StorableTypeUtils {

    private StorableTypeUtils() {
    }

    /** The types with each storable entity type replaced by its descriptor's structural type. */
    @SuppressWarnings("rawtypes")
    public static Set<IG5Type> resolveType(Set<IG5Type> types) {
        Set<IG5Type> resolved = new LinkedHashSet<>();
        for (IG5Type type : types) {
            resolved.add(type instanceof StorableEntityType
                    ? ((StorableEntityType) type).getDescriptor().getStructuralType() : type);
        }
        return resolved;
    }
}
