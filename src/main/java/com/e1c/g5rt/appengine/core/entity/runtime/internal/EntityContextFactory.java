package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.EntityData;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityContextFactory implements Factory<ValueHasherImpl> {
  private final Provider<EntityData> entityProvider;

  public EntityContextFactory(Provider<EntityData> entityProvider) {
    this.entityProvider = entityProvider;
  }

  @Override
  public ValueHasherImpl get() {
    return newInstance(entityProvider.get());
  }

  public static EntityContextFactory create(Provider<EntityData> entityProvider) {
    return new EntityContextFactory(entityProvider);
  }

  public static ValueHasherImpl newInstance(EntityData entity) {
    return new ValueHasherImpl(entity);
  }
}
