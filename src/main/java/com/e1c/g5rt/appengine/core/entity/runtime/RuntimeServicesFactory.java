/*
 * Dagger Factory for RuntimeServices. It keeps one Provider per constructor argument, and on each
 * get asks every provider for a value and builds a new RuntimeServices from them through
 * newInstance.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControl;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlFactory;
import com.e1c.g5rt.appengine.core.appliedcontexts.runtime.AppliedContexts;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RuntimeServicesFactory implements Factory<RuntimeServices> {
  // Providers are stored, not queried, at construction, so no service is requested until get is
  // called.
  private final Provider<AppliedContexts> appliedContextsProvider;

  private final Provider<AccessControl> accessControlProvider;

  private final Provider<TransactionManager> transactionContextProvider;

  private final Provider<AccessControlFactory> accessControlFactoryProvider;

  public RuntimeServicesFactory(Provider<AppliedContexts> appliedContextsProvider,
      Provider<AccessControl> accessControlProvider,
      Provider<TransactionManager> transactionContextProvider,
      Provider<AccessControlFactory> accessControlFactoryProvider) {
    this.appliedContextsProvider = appliedContextsProvider;
    this.accessControlProvider = accessControlProvider;
    this.transactionContextProvider = transactionContextProvider;
    this.accessControlFactoryProvider = accessControlFactoryProvider;
  }

  @Override
  public RuntimeServices get() {
    // Builds a new instance on every call; whether the services inside are shared depends on what
    // the providers return.
    return newInstance(appliedContextsProvider.get(), accessControlProvider.get(), transactionContextProvider.get(), accessControlFactoryProvider.get());
  }

  // Static equivalent of the constructor, taking the same providers in the same order.
  public static RuntimeServicesFactory create(Provider<AppliedContexts> appliedContextsProvider,
      Provider<AccessControl> accessControlProvider,
      Provider<TransactionManager> transactionContextProvider,
      Provider<AccessControlFactory> accessControlFactoryProvider) {
    return new RuntimeServicesFactory(appliedContextsProvider, accessControlProvider, transactionContextProvider, accessControlFactoryProvider);
  }

  // Builds RuntimeServices straight from ready values without any provider; get delegates here.
  public static RuntimeServices newInstance(AppliedContexts appliedContexts, AccessControl accessControl,
      TransactionManager transactionContext, AccessControlFactory accessControlFactory) {
    return new RuntimeServices(appliedContexts, accessControl, transactionContext, accessControlFactory);
  }
}
