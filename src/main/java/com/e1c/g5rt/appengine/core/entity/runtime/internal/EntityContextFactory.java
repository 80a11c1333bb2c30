/*
 * Dagger factory that builds a ValueHasherImpl from an EntityData: get() fetches the value from
 * the injected provider and passes it to newInstance, which calls the constructor directly, while
 * create only wraps a provider.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.EntityData;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityContextFactory implements Factory<ValueHasherImpl> {
  private final Provider<EntityData> valueSerializerProvider;

  public EntityContextFactory(Provider<EntityData> valueSerializerProvider) {
    this.valueSerializerProvider = valueSerializerProvider;
  }

  @Override
  public ValueHasherImpl get() {
    // Builds a new instance on every call, and the factory keeps nothing between calls.
    return newInstance(valueSerializerProvider.get());
  }

  public static EntityContextFactory create(Provider<EntityData> valueSerializerProvider) {
    return new EntityContextFactory(valueSerializerProvider);
  }

  public static ValueHasherImpl newInstance(EntityData valueSerializer) {
    return new ValueHasherImpl(valueSerializer);
  }
}
