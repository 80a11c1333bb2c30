/*
 * Dependency-injection factory that creates a new StructureCopier on every get call, resolving the
 * layout provider from its Provider each time. create wraps a provider in a factory, and
 * newInstance builds the copier from an already resolved layout provider, which lets it reach the
 * package-private constructor.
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
public final class StructureCopierFactory implements Factory<StructureCopier> {
  private final Provider<IStructureLayoutExProvider> layoutProvider;

  public StructureCopierFactory(Provider<IStructureLayoutExProvider> layoutProvider) {
    this.layoutProvider = layoutProvider;
  }

  @Override
  public StructureCopier get() {
    return newInstance(layoutProvider.get());
  }

  public static StructureCopierFactory create(Provider<IStructureLayoutExProvider> layoutProvider) {
    return new StructureCopierFactory(layoutProvider);
  }

  public static StructureCopier newInstance(IStructureLayoutExProvider layoutProvider) {
    return new StructureCopier(layoutProvider);
  }
}
