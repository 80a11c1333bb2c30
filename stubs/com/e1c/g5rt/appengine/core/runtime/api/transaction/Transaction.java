// Stand-in for the host's transaction: committed, or closed without commit (rolled back).
package com.e1c.g5rt.appengine.core.runtime.api.transaction;

public class Transaction implements AutoCloseable {

    public enum State { ACTIVE, COMMITTED, ROLLED_BACK }

    private final TransactionManager manager;
    private State state = State.ACTIVE;

    Transaction(TransactionManager manager) {
        this.manager = manager;
    }

    public State getState() {
        return state;
    }

    public void commit() {
        end(State.COMMITTED);
    }

    @Override
    public void close() {
        if (state == State.ACTIVE) {
            end(State.ROLLED_BACK);
        }
    }

    private void end(State newState) {
        if (state != State.ACTIVE) {
            throw new IllegalStateException("Transaction is " + state);
        }
        state = newState;
        manager.ended(this);
    }
}
