/*
 * Dependency-injection factory that creates an EntityHandlerRegistryImpl from the injected map of
 * handlers keyed by class. The map is obtained from its Provider on every get call, and each call
 * yields a separate registry; create wraps a provider, while newInstance accepts an already built
 * map.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntityHandlerRegistryFactory implements Factory<EntityHandlerRegistryImpl> {
  private final Provider<Map<Class<?>, EntityHandler<?, ?>>> handlersProvider;

  public EntityHandlerRegistryFactory(
      Provider<Map<Class<?>, EntityHandler<?, ?>>> handlersProvider) {
    this.handlersProvider = handlersProvider;
  }

  @Override
  public EntityHandlerRegistryImpl get() {
    return newInstance(handlersProvider.get());
  }

  public static EntityHandlerRegistryFactory create(
      Provider<Map<Class<?>, EntityHandler<?, ?>>> handlersProvider) {
    return new EntityHandlerRegistryFactory(handlersProvider);
  }

  public static EntityHandlerRegistryImpl newInstance(
      Map<Class<?>, EntityHandler<?, ?>> handlers) {
    return new EntityHandlerRegistryImpl(handlers);
  }
}
