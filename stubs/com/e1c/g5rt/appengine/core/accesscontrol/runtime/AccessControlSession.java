// Stand-in for the host's access-control session: opened over access control or nested in another; closed or cancelled.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;

public class AccessControlSession implements AutoCloseable {

    public enum State { OPEN, CLOSED, CANCELLED }

    private final AccessControl accessControl;
    private final AccessControlSession parent;
    private State state = State.OPEN;

    private AccessControlSession(AccessControl accessControl, AccessControlSession parent) {
        this.accessControl = accessControl;
        this.parent = parent;
        accessControl.openSessions++;
    }

    public static AccessControlSession open(AccessControl accessControl, TransactionManager transactionManager,
            AccessControlFactory accessControlFactory) {
        return new AccessControlSession(accessControl, null);
    }

    public static AccessControlSession openNested(AccessControlSession parent) {
        if (parent.state != State.OPEN) {
            throw new IllegalStateException("Parent session is " + parent.state);
        }
        return new AccessControlSession(parent.accessControl, parent);
    }

    public AccessControlSession getParent() {
        return parent;
    }

    public State getState() {
        return state;
    }

    @Override
    public void close() {
        end(State.CLOSED);
    }

    public void cancel() {
        end(State.CANCELLED);
    }

    private void end(State newState) {
        if (state == State.OPEN) {
            accessControl.openSessions--;
        }
        state = newState;
    }
}
