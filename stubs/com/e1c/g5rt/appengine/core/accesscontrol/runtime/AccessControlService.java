// Stand-in for the host's access-control service: opens sessions over its access control.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

public class AccessControlService {

    private final AccessControl accessControl;

    public AccessControlService(AccessControl accessControl) {
        this.accessControl = accessControl;
    }

    public AccessControlSession openSession() {
        return AccessControlSession.open(accessControl, null, null);
    }
}
