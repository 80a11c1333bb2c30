// Stand-in for the platform's event handler: the member the event dispatch calls.
package com.e1c.g5rt.appengine.core.eventbus;

public interface EventHandler<E> {

    void handle(E event);
}
