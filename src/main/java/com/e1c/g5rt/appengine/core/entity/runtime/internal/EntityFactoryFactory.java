/*
 * Dependency-injection factory that produces a new EntityFactoryImpl on each get call, fetching
 * the layout provider from its Provider every time. The static create method wraps a provider in a
 * factory, and newInstance constructs the implementation straight from an already resolved layout
 * provider.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntityFactoryFactory implements Factory<EntityFactoryImpl> {
  private final Provider<IStructureLayoutExProvider> layoutProvider;

  public EntityFactoryFactory(Provider<IStructureLayoutExProvider> layoutProvider) {
    this.layoutProvider = layoutProvider;
  }

  @Override
  public EntityFactoryImpl get() {
    return newInstance(layoutProvider.get());
  }

  public static EntityFactoryFactory create(Provider<IStructureLayoutExProvider> layoutProvider) {
    return new EntityFactoryFactory(layoutProvider);
  }

  public static EntityFactoryImpl newInstance(IStructureLayoutExProvider layoutProvider) {
    return new EntityFactoryImpl(layoutProvider);
  }
}
