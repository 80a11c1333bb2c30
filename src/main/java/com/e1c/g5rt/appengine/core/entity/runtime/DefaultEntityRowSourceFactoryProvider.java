/*
 * Dagger factory for DefaultEntityRowSourceFactory. It keeps one Provider per constructor argument
 * and, on each get(), pulls the current values from them and calls the constructor through
 * newDefaultEntityRowSourceFactory. create only wraps the three providers in a new factory.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.datalayer.runtime.ValueComparator;
import com.e1c.g5rt.types.IG5Type;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultEntityRowSourceFactoryProvider implements Factory<DefaultEntityRowSourceFactory> {
  // The providers are not queried at construction, only inside get().
  private final Provider<ITreeSqlExecutor> executorProvider;

  private final Provider<BaseValueConverter<IG5Type>> converterProvider;

  private final Provider<ValueComparator> comparatorProvider;

  public DefaultEntityRowSourceFactoryProvider(
      Provider<ITreeSqlExecutor> executorProvider, 
      Provider<BaseValueConverter<IG5Type>> converterProvider, 
      Provider<ValueComparator> comparatorProvider) {
    this.executorProvider = executorProvider;
    this.converterProvider = converterProvider;
    this.comparatorProvider = comparatorProvider;
  }

  // Each call builds a new DefaultEntityRowSourceFactory, since nothing is cached in this class.
  @Override
  public DefaultEntityRowSourceFactory get() {
    return newDefaultEntityRowSourceFactory(
        executorProvider.get(),
        converterProvider.get(),
        comparatorProvider.get());
  }

  public static DefaultEntityRowSourceFactoryProvider create(
      Provider<ITreeSqlExecutor> executorProvider, 
      Provider<BaseValueConverter<IG5Type>> converterProvider, 
      Provider<ValueComparator> comparatorProvider) {
    return new DefaultEntityRowSourceFactoryProvider(executorProvider, converterProvider, comparatorProvider);
  }

  /** Proxies {@link DefaultEntityRowSourceFactory#DefaultEntityRowSourceFactory}. */
  public static DefaultEntityRowSourceFactory newDefaultEntityRowSourceFactory(ITreeSqlExecutor executor, com.e1c.g5.datalayer.typemirrors.BaseValueConverter<com.e1c.g5rt.types.IG5Type> converter, ValueComparator comparator) {
    return new DefaultEntityRowSourceFactory(executor, converter, comparator);
  }
}
