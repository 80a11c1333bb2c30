// Stand-in for the platform's event subscriber: the member the event dispatch calls.
package com.e1c.g5rt.appengine.core.eventbus;

public interface EventSubscriber<E> {

    void onEvent(E event);
}
