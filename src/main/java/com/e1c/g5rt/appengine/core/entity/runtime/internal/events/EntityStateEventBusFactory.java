/*
 * Dagger factory for EntityStateEventBus: get() asks the provider for the subscriber set and
 * passes it to newInstance, which calls the @Inject constructor. create wraps a provider in a
 * factory, and newInstance can also build a bus straight from a set.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityStateEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityStateEventBusFactory implements Factory<EntityStateEventBus> {
  private final Provider<Set<EventSubscriber<EntityStateEvent>>> subscribersProvider;

  public EntityStateEventBusFactory(Provider<Set<EventSubscriber<EntityStateEvent>>> subscribersProvider) {
    this.subscribersProvider = subscribersProvider;
  }

  @Override
  public EntityStateEventBus get() {
    // Each call builds a separate bus from a fresh provider lookup; the factory keeps no bus.
    return newInstance(subscribersProvider.get());
  }

  public static EntityStateEventBusFactory create(
      Provider<Set<EventSubscriber<EntityStateEvent>>> subscribersProvider) {
    return new EntityStateEventBusFactory(subscribersProvider);
  }

  public static EntityStateEventBus newInstance(
      Set<EventSubscriber<EntityStateEvent>> subscribers) {
    return new EntityStateEventBus(subscribers);
  }
}
