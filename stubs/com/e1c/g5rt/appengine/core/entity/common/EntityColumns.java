// Stand-in for the platform's standard entity columns: only what this module uses.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.types.utils.QNames;

public final class EntityColumns {

    public static final QNames VERSION = StandardFields.VERSION;

    private EntityColumns() {
    }
}
