/*
 * Dagger factory for EntityChangeEventBus: get() asks the provider for the subscriber set and
 * passes it to newInstance, which calls the @Inject constructor. create wraps a provider in a
 * factory, and newInstance can also build a bus straight from a set.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityChangeEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityChangeEventBusFactory implements Factory<EntityChangeEventBus> {
  private final Provider<Set<EventSubscriber<EntityChangeEvent>>> subscribersProvider;

  public EntityChangeEventBusFactory(Provider<Set<EventSubscriber<EntityChangeEvent>>> subscribersProvider) {
    this.subscribersProvider = subscribersProvider;
  }

  @Override
  public EntityChangeEventBus get() {
    // Each call builds a separate bus from a fresh provider lookup; this factory holds no bus
    // between calls.
    return newInstance(subscribersProvider.get());
  }

  public static EntityChangeEventBusFactory create(
      Provider<Set<EventSubscriber<EntityChangeEvent>>> subscribersProvider) {
    return new EntityChangeEventBusFactory(subscribersProvider);
  }

  public static EntityChangeEventBus newInstance(
      Set<EventSubscriber<EntityChangeEvent>> subscribers) {
    return new EntityChangeEventBus(subscribers);
  }
}
