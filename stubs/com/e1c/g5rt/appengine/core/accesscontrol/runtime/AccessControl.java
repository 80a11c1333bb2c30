// Stand-in for the host's access control: counts the sessions opened over it.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

public class AccessControl {

    int openSessions;

    public int getOpenSessions() {
        return openSessions;
    }
}
