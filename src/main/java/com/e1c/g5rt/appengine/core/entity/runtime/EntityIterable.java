package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.entity.common.Entity;

import java.io.Closeable;

/** Allows iterating over entities; can be closed. */
public interface EntityIterable<T extends Entity> extends Closeable, Iterable<T> {
	
	// *** Closeable methods ***
	
	/** Closes this iterable without throwing checked exceptions. */
	@Override
	void close();
}
