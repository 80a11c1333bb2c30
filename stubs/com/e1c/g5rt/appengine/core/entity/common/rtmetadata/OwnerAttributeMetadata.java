// Stand-in for the platform's owner attribute of owned items: only what this module uses.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

import com.e1c.g5.datalayer.misc.ShortName;

public final class OwnerAttributeMetadata {

    public static final ShortName ATTR_NAME = ShortName.unqualified("owner");

    private OwnerAttributeMetadata() {
    }
}
