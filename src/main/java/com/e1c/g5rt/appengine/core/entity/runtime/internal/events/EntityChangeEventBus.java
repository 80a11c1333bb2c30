/*
 * Event bus for EntityChangeEvent that hands the injected subscriber set to BaseEventBus; the
 * class adds only this constructor, so all dispatch behaviour is inherited.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityChangeEvent;
import com.e1c.g5rt.appengine.core.eventbus.BaseEventBus;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import java.util.Set;

import javax.inject.Inject;

public final class EntityChangeEventBus extends BaseEventBus<EntityChangeEvent> {

	@Inject
	public EntityChangeEventBus(Set<EventSubscriber<EntityChangeEvent>> subscribers) {
		super(subscribers);
	}
}
