// Stand-in for the platform's access-control types: only what this module uses.
package com.e1c.g5rt.appengine.core.accesscontrol.common;

import com.e1c.g5rt.types.G5SimpleType;

public final class AccessControlTypes {

    public static final G5SimpleType SECURED_ENTITY = new G5SimpleType("SecuredEntity", "securedEntity", null);

    private AccessControlTypes() {
    }
}
