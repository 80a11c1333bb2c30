// Stand-in for the platform's type of structures stored inside entities.
package com.e1c.g5rt.appengine.core.mdd.common.struct.storable;

import com.e1c.g5rt.types.G5SimpleType;
import com.e1c.g5rt.types.struct.IG5StructuralType;

public class StorableStructType extends G5SimpleType implements IG5StructuralType {

    public StorableStructType(String name, String uniqueId) {
        super(name, uniqueId, null);
    }
}
