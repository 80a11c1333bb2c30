// Stand-in for the host's access scope: open until closed.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

public class AccessScope implements AutoCloseable {

    private boolean open = true;

    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
    }
}
