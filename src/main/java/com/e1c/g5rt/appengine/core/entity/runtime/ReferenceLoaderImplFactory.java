/*
 * Implements Dagger's Factory for ReferenceLoaderImpl. get() builds a new loader each time from
 * the current temp tables manager and executor supplied by their providers. create wraps the
 * providers in a factory, while newInstance builds a loader directly from values the caller
 * already holds.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.treesql.execution.ITreeSqlConnectionTempTablesManager;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ReferenceLoaderImplFactory implements Factory<ReferenceLoaderImpl> {
  private final Provider<ITreeSqlConnectionTempTablesManager> managerProvider;

  private final Provider<ITreeSqlExecutor> executorProvider;

  public ReferenceLoaderImplFactory(
      Provider<ITreeSqlConnectionTempTablesManager> managerProvider,
      Provider<ITreeSqlExecutor> executorProvider) {
    this.managerProvider = managerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public ReferenceLoaderImpl get() {
    // Both providers are queried on every call, so two loaders share dependencies only if the
    // providers return the same instances.
    return new ReferenceLoaderImpl(managerProvider.get(), executorProvider.get());
  }

  public static ReferenceLoaderImplFactory create(
      Provider<ITreeSqlConnectionTempTablesManager> managerProvider,
      Provider<ITreeSqlExecutor> executorProvider) {
    return new ReferenceLoaderImplFactory(managerProvider, executorProvider);
  }

  public static ReferenceLoaderImpl newInstance(
      ITreeSqlConnectionTempTablesManager manager, ITreeSqlExecutor executor) {
    return new ReferenceLoaderImpl(manager, executor);
  }
}
