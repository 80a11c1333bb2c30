/*
 * Implements Dagger's Factory for EntityLoader. It holds one javax.inject Provider per constructor
 * argument and builds a new EntityLoader on each get() call, pulling a value from every provider
 * at that moment. The static create method wraps a set of providers in a factory, while
 * newInstance builds an EntityLoader straight from ready values, skipping the providers.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.datalayer.views.IViewProvider;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityLoaderFactory implements Factory<EntityLoader> {
  /**
   * Each provider is queried on every get(), not once at construction, so whether instances are
   * shared depends on how the providers were bound.
   */
  private final Provider<IViewProvider> viewProviderProvider;

  private final Provider<IStructureLayoutExProvider> layoutProviderProvider;

  private final Provider<ITreeSqlExecutor> executorProvider;

  private final Provider<EntityCatalog> referenceLoaderProvider;

  private final Provider<ConditionalLoader> conditionalLoaderProvider;

  public EntityLoaderFactory(
      Provider<IViewProvider> viewProviderProvider,
      Provider<IStructureLayoutExProvider> layoutProviderProvider,
      Provider<ITreeSqlExecutor> executorProvider,
      Provider<EntityCatalog> referenceLoaderProvider,
      Provider<ConditionalLoader> conditionalLoaderProvider) {
    this.viewProviderProvider = viewProviderProvider;
    this.layoutProviderProvider = layoutProviderProvider;
    this.executorProvider = executorProvider;
    this.referenceLoaderProvider = referenceLoaderProvider;
    this.conditionalLoaderProvider = conditionalLoaderProvider;
  }

  /**
   * Passes the dependencies in the order the EntityLoader constructor declares them: view
   * provider, layout provider, executor, catalog, conditional loader.
   */
  @Override
  public EntityLoader get() {
    return new EntityLoader(
        viewProviderProvider.get(),
        layoutProviderProvider.get(),
        executorProvider.get(),
        referenceLoaderProvider.get(),
        conditionalLoaderProvider.get());
  }

  /**
   * Only stores the providers; no dependency is resolved until get() is called.
   */
  public static EntityLoaderFactory create(
      Provider<IViewProvider> viewProviderProvider,
      Provider<IStructureLayoutExProvider> layoutProviderProvider,
      Provider<ITreeSqlExecutor> executorProvider,
      Provider<EntityCatalog> referenceLoaderProvider,
      Provider<ConditionalLoader> conditionalLoaderProvider) {
    return new EntityLoaderFactory(
        viewProviderProvider,
        layoutProviderProvider,
        executorProvider,
        referenceLoaderProvider,
        conditionalLoaderProvider);
  }

  /**
   * Builds a loader from values the caller already holds, for use where no providers are involved.
   */
  public static EntityLoader newInstance(
      IViewProvider viewProvider,
      IStructureLayoutExProvider layoutProvider,
      ITreeSqlExecutor executor,
      EntityCatalog referenceLoader,
      ConditionalLoader conditionalLoader) {
    return new EntityLoader(viewProvider, layoutProvider, executor, referenceLoader, conditionalLoader);
  }
}
