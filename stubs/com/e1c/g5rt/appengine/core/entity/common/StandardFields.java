// Stand-in for the platform's standard entity fields: only what this module uses.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.types.utils.QNames;

public final class StandardFields {

    public static final QNames VERSION = new QNames("version");

    private StandardFields() {
    }
}
