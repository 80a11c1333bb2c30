/*
 * Dagger factory for EntityRefEventBus: get() asks the provider for the subscriber set and passes
 * it to newInstance, which calls the @Inject constructor. create wraps a provider in a factory,
 * and newInstance can also build a bus straight from a set.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityRefEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityRefEventBusFactory implements Factory<EntityRefEventBus> {
  private final Provider<Set<EventSubscriber<EntityRefEvent>>> subscribersProvider;

  public EntityRefEventBusFactory(Provider<Set<EventSubscriber<EntityRefEvent>>> subscribersProvider) {
    this.subscribersProvider = subscribersProvider;
  }

  @Override
  public EntityRefEventBus get() {
    // Each call builds a separate bus from a fresh provider lookup; the factory holds no bus.
    return newInstance(subscribersProvider.get());
  }

  public static EntityRefEventBusFactory create(
      Provider<Set<EventSubscriber<EntityRefEvent>>> subscribersProvider) {
    return new EntityRefEventBusFactory(subscribersProvider);
  }

  public static EntityRefEventBus newInstance(
      Set<EventSubscriber<EntityRefEvent>> subscribers) {
    return new EntityRefEventBus(subscribers);
  }
}
