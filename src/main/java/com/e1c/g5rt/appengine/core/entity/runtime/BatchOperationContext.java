/*
 * Bundles the scopes a batch operation runs under: a privilege mode scope, a transaction, an
 * access scope, or a deferred access control session. create opens them from RuntimeServices, and
 * teardown ends them together. Privilege scopes and sessions are pushed onto the shared
 * AppliedContexts and removed again mode scope first, the reverse of the order they were pushed.
 * close commits the transaction and closes the session, while release and dispose close the
 * transaction without commit and cancel the session.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlSession;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessScope;
import com.e1c.g5rt.appengine.core.appliedcontexts.runtime.AppliedContexts;
import com.e1c.g5rt.appengine.core.entity.common.EntityG5Types;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5Closeable;

public class BatchOperationContext implements IG5Closeable {
    
    /**
     * INHERIT leaves the setting alone; for the deferred, transaction and access states DISABLE
     * acts the same as INHERIT, because create only reacts to ENABLE there.
     */
    public enum OperationState {
        INHERIT,
        ENABLE,
        DISABLE
    }
    
    private boolean closed = false;
    private AccessControlSession accessControlSession = null;
    private PrivilegeScope modeScope = null;
    private Transaction transactionScope = null;
    private AccessScope accessScope = null;
    private AppliedContexts appliedContexts;
    
    /**
     * Private, so instances come only from create, which is also the only place appliedContexts is
     * set.
     */
    private BatchOperationContext() {}
    
    public void release() {
        // Each resource is nulled after teardown, so a repeated release or close skips it and only
        // sets closed again.
        if (modeScope != null) {
            appliedContexts.remove(modeScope);
            modeScope.close();
            modeScope = null;
        }
        if (accessScope != null) {
            accessScope.close();
            accessScope = null;
        }
        if (transactionScope != null) {
            transactionScope.close();
            transactionScope = null;
        }
        if (accessControlSession != null) {
            appliedContexts.remove(accessControlSession);
            accessControlSession.cancel();
            accessControlSession = null;
        }
        closed = true;
    }
    
    @Override
    public void close() {
	    if (modeScope != null) {
		    appliedContexts.remove(modeScope);
		    modeScope.close();
		    modeScope = null;
	    }
	    if (accessScope != null) {
		    accessScope.close();
		    accessScope = null;
	    }
	    if (transactionScope != null) {
		    transactionScope.commit();
		    transactionScope = null;
	    }
	    if (accessControlSession != null) {
		    appliedContexts.remove(accessControlSession);
		    accessControlSession.close();
		    accessControlSession = null;
	    }
	    closed = true;
	}
    
    public void dispose() {
        release();
    }
    
    @Override
    public boolean isClosed() {
        return closed;
    }
    
    @Override
    public IG5Type getG5Type() {
        return EntityG5Types.BATCH_OPERATION_CONTEXT;
    }
    
    /**
     * Example: modeState ENABLE, deferredState DISABLE, transactionState ENABLE, accessState
     * INHERIT begins a transaction, opens no access scope and pushes an enabled PrivilegeScope.
     */
    public static BatchOperationContext create(RuntimeServices services,
            OperationState modeState, OperationState deferredState,
            OperationState transactionState, OperationState accessState) {
        var context = new BatchOperationContext();
        context.appliedContexts = services.appliedContexts;
        if (deferredState == OperationState.ENABLE) {
            // Checked before anything is opened, so a rejected combination leaves nothing to undo;
            // in the deferred branch no transaction or access scope of its own is opened.
            if (transactionState != OperationState.ENABLE || accessState != OperationState.ENABLE) {
                throw new IllegalArgumentException(
                        "Must use privileged mode and transaction for deferred access calculation");
            }
            context.accessControlSession = openAccessControlSession(services);
            context.appliedContexts.push(context.accessControlSession);
        } else {
            if (transactionState == OperationState.ENABLE) {
                context.transactionScope = services.transactionContext.begin();
            }
            if (accessState == OperationState.ENABLE) {
                context.accessScope = services.accessControlFactory.openAccessScope();
            }
        }
        if (modeState != OperationState.INHERIT) {
            // DISABLE still pushes a scope, one whose isEnabled returns false, rather than pushing
            // nothing.
            context.modeScope = new PrivilegeScope(modeState == OperationState.ENABLE);
            context.appliedContexts.push(context.modeScope);
        }
        return context;
    }
    
    private static AccessControlSession openAccessControlSession(RuntimeServices services) {
        // An active session found in AppliedContexts is nested into; only when none is found is a
        // top-level session opened from the services.
        var current = (AccessControlSession) services.appliedContexts
                .find(AccessControlSession.class);
        if (current == null) {
            return AccessControlSession.open(services.accessControl,
                    services.transactionContext, services.accessControlFactory);
        } else {
            return AccessControlSession.openNested(current);
        }
    }
}
