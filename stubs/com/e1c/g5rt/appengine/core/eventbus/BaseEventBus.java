// Stand-in for the platform's event bus: hands each event to each of its subscribers.
package com.e1c.g5rt.appengine.core.eventbus;

import java.util.Set;

public abstract class BaseEventBus<E> implements EventHandler<E> {

    private final Set<EventSubscriber<E>> subscribers;

    protected BaseEventBus(Set<EventSubscriber<E>> subscribers) {
        this.subscribers = subscribers;
    }

    @Override
    public void handle(E event) {
        for (EventSubscriber<E> subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
