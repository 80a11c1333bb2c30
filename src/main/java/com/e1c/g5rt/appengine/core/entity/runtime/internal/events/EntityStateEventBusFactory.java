package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityStateEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityStateEventBusFactory implements Factory<EntityStateEventBus> {
  private final Provider<Set<EventSubscriber<EntityStateEvent>>> busSetProvider;

  public EntityStateEventBusFactory(Provider<Set<EventSubscriber<EntityStateEvent>>> busSetProvider) {
    this.busSetProvider = busSetProvider;
  }

  @Override
  public EntityStateEventBus get() {
    return newInstance(busSetProvider.get());
  }

  public static EntityStateEventBusFactory create(
      Provider<Set<EventSubscriber<EntityStateEvent>>> busSetProvider) {
    return new EntityStateEventBusFactory(busSetProvider);
  }

  public static EntityStateEventBus newInstance(
      Set<EventSubscriber<EntityStateEvent>> busSet) {
    return new EntityStateEventBus(busSet);
  }
}
