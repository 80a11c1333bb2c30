// Stand-in for the platform's entity-related G5 types: only what this module uses.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.types.G5SimpleType;

public final class EntityG5Types {

    public static final G5SimpleType BATCH_OPERATION_CONTEXT =
            new G5SimpleType("BatchOperationContext", "batchOperationContext", null);

    private EntityG5Types() {
    }
}
