/*
 * Dagger factory for EntityDeleteEventBus: get() asks the provider for the subscriber set and
 * passes it to newInstance, which calls the @Inject constructor. create wraps a provider in a
 * factory, and newInstance can also build a bus straight from a set.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeleteEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityDeleteEventBusFactory implements Factory<EntityDeleteEventBus> {
  private final Provider<Set<EventSubscriber<EntityDeleteEvent>>> subscribersProvider;

  public EntityDeleteEventBusFactory(Provider<Set<EventSubscriber<EntityDeleteEvent>>> subscribersProvider) {
    this.subscribersProvider = subscribersProvider;
  }

  @Override
  public EntityDeleteEventBus get() {
    // Each call builds a separate bus from a fresh provider lookup; this factory holds no bus
    // between calls.
    return newInstance(subscribersProvider.get());
  }

  public static EntityDeleteEventBusFactory create(
      Provider<Set<EventSubscriber<EntityDeleteEvent>>> subscribersProvider) {
    return new EntityDeleteEventBusFactory(subscribersProvider);
  }

  public static EntityDeleteEventBus newInstance(
      Set<EventSubscriber<EntityDeleteEvent>> subscribers) {
    return new EntityDeleteEventBus(subscribers);
  }
}
