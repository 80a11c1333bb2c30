// Stand-in for the host's transaction manager: begins transactions and is writable while one is active.
package com.e1c.g5rt.appengine.core.runtime.api.transaction;

import java.util.ArrayDeque;
import java.util.Deque;

public class TransactionManager implements TransactionContext {

    private final Deque<Transaction> active = new ArrayDeque<>();

    public Transaction begin() {
        Transaction transaction = new Transaction(this);
        active.push(transaction);
        return transaction;
    }

    public boolean isActive() {
        return !active.isEmpty();
    }

    @Override
    public void ensureWritable() {
        if (active.isEmpty()) {
            throw new IllegalStateException("No writable transaction is open");
        }
    }

    void ended(Transaction transaction) {
        active.remove(transaction);
    }
}
