// Stand-in for the host's access-control factory: opens access scopes and remembers them.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

import java.util.ArrayList;
import java.util.List;

public class AccessControlFactory {

    private final List<AccessScope> scopes = new ArrayList<>();

    public AccessScope openAccessScope() {
        AccessScope scope = new AccessScope();
        scopes.add(scope);
        return scope;
    }

    public List<AccessScope> getScopes() {
        return scopes;
    }
}
