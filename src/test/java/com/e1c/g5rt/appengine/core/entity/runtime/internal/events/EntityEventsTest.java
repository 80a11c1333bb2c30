/*
 * Checks that each of the four entity event bus factories builds a handler that passes its event
 * to every subscriber in the supplied set exactly once. It also checks that the events return the
 * objects they were built with, and that EntityNumbering takes its text from the identity's
 * toString.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.entity.common.EntityIdentity;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityChangeEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeleteEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityRefEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityStateEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.numbering.EntityNumbering;
import com.e1c.g5rt.appengine.core.eventbus.EventHandler;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EntityEventsTest {

    private final List<Object> received = new ArrayList<>();

    /**
     * There are two subscribers: the first records the event itself and the second records "second
     * " plus the event, so each delivery can be counted separately.
     */
    private <E> Set<EventSubscriber<E>> subscribers() {
        return Set.of(received::add, event -> received.add("second " + event));
    }

    @Test
    void eachBusHandsItsEventToEachSubscriberOnce() {
        // These empty anonymous implementations give distinct objects, which the counts below
        // compare by identity.
        Entity entity = new Entity() {
        };
        EntityIdentity identity = new EntityIdentity() {
        };
        EntityStateEvent state = new EntityStateEvent(identity);
        EntityRefEvent ref = new EntityRefEvent(entity);
        EntityChangeEvent change = new EntityChangeEvent(entity, null);
        EntityDeleteEvent delete = new EntityDeleteEvent(entity);

        EventHandler<EntityStateEvent> stateBus = EntityStateEventBusFactory.create(this::subscribers).get();
        EventHandler<EntityRefEvent> refBus = EntityRefEventBusFactory.create(this::subscribers).get();
        EventHandler<EntityChangeEvent> changeBus = EntityChangeEventBusFactory.create(this::subscribers).get();
        EventHandler<EntityDeleteEvent> deleteBus = EntityDeleteEventBusFactory.create(this::subscribers).get();
        stateBus.handle(state);
        refBus.handle(ref);
        changeBus.handle(change);
        deleteBus.handle(delete);

        for (Object event : List.of(state, ref, change, delete)) {
            // Exactly one delivery per subscriber is expected; a duplicate or missing delivery
            // changes a count.
            assertEquals(1, received.stream().filter(e -> e == event).count());
            assertEquals(1, received.stream().filter(e -> e.equals("second " + event)).count());
        }
        assertSame(identity, state.getIdentity());
        assertSame(entity, ref.getRef());
        assertSame(entity, change.getRef());
        // A change event accepts a null structure but, as the last assertion shows, not a null
        // entity.
        assertEquals(null, change.getStructure());
        assertSame(entity, delete.getRef());
        assertThrows(IllegalArgumentException.class, () -> new EntityChangeEvent(null, null));
    }

    @Test
    void numberingUsesTheEntityIdentity() {
        EntityIdentity identity = new EntityIdentity() {
            @Override
            public String toString() {
                return "Item 42";
            }
        };
        // The number text is the identity's toString, here "Item 42".
        assertEquals("Item 42", new EntityNumbering(() -> identity).getNumberText());
    }
}
