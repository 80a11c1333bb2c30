package com.e1c.g5rt.appengine.core.entity.runtime;

/**
 * An entity in whose context a handler runs.
 */
public interface RuntimeEntity {
}
