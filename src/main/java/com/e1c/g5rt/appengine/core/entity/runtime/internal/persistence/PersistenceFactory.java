/*
 * Supplies EntityPersistence instances through Dagger's Factory interface. The constructor and
 * create only store three providers, so nothing is resolved up front. On each get() the factory
 * resolves the SQL executor, the transaction context and the structure layout provider, then
 * passes them to the static newPersistence.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionContext;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PersistenceFactory implements Factory<EntityPersistence> {
  private final Provider<ITreeSqlExecutor> executorProvider;

  private final Provider<TransactionContext> transactionProvider;

  private final Provider<IStructureLayoutExProvider> layoutProviderSource;

  public PersistenceFactory(Provider<ITreeSqlExecutor> executorProvider,
      Provider<TransactionContext> transactionProvider,
      Provider<IStructureLayoutExProvider> layoutProviderSource) {
    this.executorProvider = executorProvider;
    this.transactionProvider = transactionProvider;
    this.layoutProviderSource = layoutProviderSource;
  }

  // Each call resolves all three providers again and builds a new EntityPersistence, so no
  // instance is cached here.
  @Override
  public EntityPersistence get() {
    return newPersistence(executorProvider.get(), transactionProvider.get(), layoutProviderSource.get());
  }

  public static PersistenceFactory create(Provider<ITreeSqlExecutor> executorProvider,
      Provider<TransactionContext> transactionProvider,
      Provider<IStructureLayoutExProvider> layoutProviderSource) {
    return new PersistenceFactory(executorProvider, transactionProvider, layoutProviderSource);
  }

  // Lets callers that already hold the three dependencies build an EntityPersistence directly,
  // without going through the providers.
  public static EntityPersistence newPersistence(ITreeSqlExecutor executor,
      TransactionContext transactionContext, IStructureLayoutExProvider layoutProvider) {
    return new EntityPersistence(executor, transactionContext, layoutProvider);
  }
}
