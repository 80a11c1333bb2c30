/*
 * Injected holder of the four services BatchOperationContext.create reads: AppliedContexts,
 * AccessControl, the TransactionManager and the AccessControlFactory. The fields are public and
 * final, so an instance keeps the services it was built with.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControl;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlFactory;
import com.e1c.g5rt.appengine.core.appliedcontexts.runtime.AppliedContexts;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;

import javax.inject.Inject;

public class RuntimeServices
{
	public final AppliedContexts appliedContexts;
	public final AccessControl accessControl;
	public final TransactionManager transactionContext;
	public final AccessControlFactory accessControlFactory;
	
	@Inject
	public RuntimeServices(AppliedContexts appliedContexts, AccessControl accessControl,
			TransactionManager transactionContext, AccessControlFactory accessControlFactory)
	{
		this.appliedContexts = appliedContexts;
		this.accessControl = accessControl;
		this.transactionContext = transactionContext;
		this.accessControlFactory = accessControlFactory;
	}
}
