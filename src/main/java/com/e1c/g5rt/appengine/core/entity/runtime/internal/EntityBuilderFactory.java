/*
 * Dependency-injection factory that yields a new EntityBuilderImpl on every get call, resolving
 * the layout provider through its Provider at that moment rather than once at construction. The
 * static create method wraps a provider, while newInstance builds the implementation directly from
 * a layout provider that is already resolved.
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
public final class EntityBuilderFactory implements Factory<EntityBuilderImpl> {
  private final Provider<IStructureLayoutExProvider> layoutProvider;

  public EntityBuilderFactory(Provider<IStructureLayoutExProvider> layoutProvider) {
    this.layoutProvider = layoutProvider;
  }

  @Override
  public EntityBuilderImpl get() {
    return newInstance(layoutProvider.get());
  }

  public static EntityBuilderFactory create(Provider<IStructureLayoutExProvider> layoutProvider) {
    return new EntityBuilderFactory(layoutProvider);
  }

  public static EntityBuilderImpl newInstance(IStructureLayoutExProvider layoutProvider) {
    return new EntityBuilderImpl(layoutProvider);
  }
}
