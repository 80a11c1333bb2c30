/*
 * Checks how BatchOperationContext.create reacts to its four OperationState arguments, and how
 * close, release and dispose end what it opened. It can register a PrivilegeScope or an
 * AccessControlSession in AppliedContexts, begin a transaction, and open an access-control scope.
 * The services come from RuntimeServicesFactory over concrete instances kept in fields, so each
 * test can inspect their state directly. By these tests, the third argument begins a transaction
 * and the fourth opens an access scope. A second argument of ENABLE switches to a session instead,
 * and it is refused unless the third and fourth are ENABLE.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5rt.appengine.core.entity.runtime.BatchOperationContext.OperationState.DISABLE;
import static com.e1c.g5rt.appengine.core.entity.runtime.BatchOperationContext.OperationState.ENABLE;
import static com.e1c.g5rt.appengine.core.entity.runtime.BatchOperationContext.OperationState.INHERIT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControl;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlFactory;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlSession;
import com.e1c.g5rt.appengine.core.appliedcontexts.runtime.AppliedContexts;
import com.e1c.g5rt.appengine.core.entity.common.EntityG5Types;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;

import java.util.List;

import org.junit.jupiter.api.Test;

class BatchOperationContextTest {

    private final AppliedContexts contexts = new AppliedContexts();
    private final AccessControl accessControl = new AccessControl();
    /**
     * Overrides begin to remember the transaction it returns, so a test can check that
     * transaction's final state after the context has ended it. The began field holds only the
     * most recent transaction.
     */
    private final TransactionManager transactions = new TransactionManager() {
        @Override
        public Transaction begin() {
            began = super.begin();
            return began;
        }
    };
    private Transaction began;
    private final AccessControlFactory accessFactory = new AccessControlFactory();
    /**
     * The factory receives suppliers over these same field instances, so whatever the context does
     * to them is visible to the assertions.
     */
    private final RuntimeServices services =
            RuntimeServicesFactory.create(() -> contexts, () -> accessControl, () -> transactions, () -> accessFactory).get();

    @Test
    void opensWhatTheStatesAskForAndCloseEndsIt() {
        // With ENABLE first and ENABLE third and fourth, the context enables privilege, begins a
        // transaction and opens the factory's first access scope.
        BatchOperationContext context = BatchOperationContext.create(services, ENABLE, DISABLE, ENABLE, ENABLE);
        PrivilegeScope privilege = (PrivilegeScope) contexts.find(PrivilegeScope.class);
        assertTrue(privilege.isEnabled());
        assertTrue(transactions.isActive());
        assertTrue(accessFactory.getScopes().get(0).isOpen());
        assertEquals(EntityG5Types.BATCH_OPERATION_CONTEXT, context.getG5Type());

        context.close();
        assertTrue(context.isClosed());
        // After close, the applied contexts list is empty again, so the context removed everything
        // it had registered.
        assertEquals(List.of(), contexts.getContexts());
        assertFalse(privilege.isEnabled());
        assertEquals(Transaction.State.COMMITTED, began.getState());
        assertFalse(accessFactory.getScopes().get(0).isOpen());
    }

    @Test
    void releaseEndsTheTransactionWithoutCommit() {
        // A first argument of DISABLE still registers a PrivilegeScope, only disabled. A fourth
        // argument of DISABLE creates no access scope.
        BatchOperationContext context = BatchOperationContext.create(services, DISABLE, DISABLE, ENABLE, DISABLE);
        assertFalse(((PrivilegeScope) contexts.find(PrivilegeScope.class)).isEnabled());
        assertTrue(accessFactory.getScopes().isEmpty());
        // release rolls the transaction back instead of committing it, yet the context still
        // reports itself closed.
        context.release();
        assertEquals(Transaction.State.ROLLED_BACK, began.getState());
        assertTrue(context.isClosed());

        // A first argument of INHERIT registers no PrivilegeScope, so nothing at all is registered
        // in applied contexts here.
        BatchOperationContext inherited = BatchOperationContext.create(services, INHERIT, DISABLE, DISABLE, DISABLE);
        assertEquals(List.of(), contexts.getContexts());
        inherited.dispose();
        assertTrue(inherited.isClosed());
    }

    @Test
    void deferredAccessRunsInASessionOfItsOwnOrNestedInTheCurrentOne() {
        // With the second argument ENABLE, the context registers an AccessControlSession, but it
        // begins no transaction and opens no access scope even though the third and fourth are
        // ENABLE. The outermost session has no parent.
        BatchOperationContext outer = BatchOperationContext.create(services, INHERIT, ENABLE, ENABLE, ENABLE);
        AccessControlSession session = (AccessControlSession) contexts.find(AccessControlSession.class);
        assertEquals(null, session.getParent());
        assertFalse(transactions.isActive());
        assertTrue(accessFactory.getScopes().isEmpty());

        // A second context opened while the first is active nests its session under the outer one.
        BatchOperationContext inner = BatchOperationContext.create(services, INHERIT, ENABLE, ENABLE, ENABLE);
        AccessControlSession nested = (AccessControlSession) contexts.find(AccessControlSession.class);
        assertSame(session, nested.getParent());
        // dispose on the inner context cancels its session, while close on the outer one closes
        // its session. After both, no sessions remain open in AccessControl.
        inner.dispose();
        assertEquals(AccessControlSession.State.CANCELLED, nested.getState());
        outer.close();
        assertEquals(AccessControlSession.State.CLOSED, session.getState());
        assertEquals(0, accessControl.getOpenSessions());
        assertEquals(List.of(), contexts.getContexts());
    }

    @Test
    void deferredAccessNeedsTransactionAndAccess() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> BatchOperationContext.create(services, ENABLE, ENABLE, ENABLE, DISABLE));
        assertEquals("Must use privileged mode and transaction for deferred access calculation", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> BatchOperationContext.create(services, ENABLE, ENABLE, INHERIT, ENABLE));
        assertEquals(List.of(), contexts.getContexts());
    }
}
