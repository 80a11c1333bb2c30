/*
 * Event bus for EntityStateEvent that hands the injected subscriber set to BaseEventBus; the class
 * adds only this constructor, so all dispatch behaviour is inherited.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityStateEvent;
import com.e1c.g5rt.appengine.core.eventbus.BaseEventBus;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import java.util.Set;

import javax.inject.Inject;

public final class EntityStateEventBus extends BaseEventBus<EntityStateEvent> {

	@Inject
	public EntityStateEventBus(Set<EventSubscriber<EntityStateEvent>> subscribers) {
		super(subscribers);
	}
}
