/*
 * Dependency-injection factory that creates a new ValueSerializerImpl on each get call from the
 * injected set of attribute serializers, which it fetches from its Provider every time. create
 * wraps a provider, and newInstance builds the implementation directly from a set that is already
 * resolved.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.AttributeSerializer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ValueSerializerFactory implements Factory<ValueSerializerImpl> {
  private final Provider<Set<AttributeSerializer<?>>> serializersProvider;

  public ValueSerializerFactory(Provider<Set<AttributeSerializer<?>>> serializersProvider) {
    this.serializersProvider = serializersProvider;
  }

  @Override
  public ValueSerializerImpl get() {
    return newInstance(serializersProvider.get());
  }

  public static ValueSerializerFactory create(
      Provider<Set<AttributeSerializer<?>>> serializersProvider) {
    return new ValueSerializerFactory(serializersProvider);
  }

  public static ValueSerializerImpl newInstance(Set<AttributeSerializer<?>> serializers) {
    return new ValueSerializerImpl(serializers);
  }
}
