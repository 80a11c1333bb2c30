package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeleteEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityDeleteEventBusFactory implements Factory<EntityDeleteEventBus> {
  private final Provider<Set<EventSubscriber<EntityDeleteEvent>>> busSetProvider;

  public EntityDeleteEventBusFactory(Provider<Set<EventSubscriber<EntityDeleteEvent>>> busSetProvider) {
    this.busSetProvider = busSetProvider;
  }

  @Override
  public EntityDeleteEventBus get() {
    return newInstance(busSetProvider.get());
  }

  public static EntityDeleteEventBusFactory create(
      Provider<Set<EventSubscriber<EntityDeleteEvent>>> busSetProvider) {
    return new EntityDeleteEventBusFactory(busSetProvider);
  }

  public static EntityDeleteEventBus newInstance(
      Set<EventSubscriber<EntityDeleteEvent>> busSet) {
    return new EntityDeleteEventBus(busSet);
  }
}
