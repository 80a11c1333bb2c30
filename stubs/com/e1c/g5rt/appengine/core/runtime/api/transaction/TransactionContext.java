// Stand-in for the platform's transaction context: only what this module calls.
package com.e1c.g5rt.appengine.core.runtime.api.transaction;

public interface TransactionContext {

    /** Refuses when no writable transaction is open. */
    void ensureWritable();
}
