// Stand-in for the platform's type of plain entity structures.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.types.G5SimpleType;
import com.e1c.g5rt.types.struct.IG5StructuralType;

public class EntityStructureType extends G5SimpleType implements IG5StructuralType {

    public EntityStructureType(String name, String uniqueId) {
        super(name, uniqueId, null);
    }
}
