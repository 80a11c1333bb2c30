/*
 * Event bus for EntityRefEvent that hands the injected subscriber set to BaseEventBus; the class
 * adds only this constructor, so all dispatch behaviour is inherited.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.events;

import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityRefEvent;
import com.e1c.g5rt.appengine.core.eventbus.BaseEventBus;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;

import java.util.Set;

import javax.inject.Inject;

public final class EntityRefEventBus extends BaseEventBus<EntityRefEvent> {

	@Inject
	public EntityRefEventBus(Set<EventSubscriber<EntityRefEvent>> subscribers) {
		super(subscribers);
	}
}
