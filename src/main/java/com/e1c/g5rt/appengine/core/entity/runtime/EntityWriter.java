package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.types.struct.G5Structure;

/**
 * Writes an entity back; the handlers of owned item types implement it.
 */
public interface EntityWriter {

    /**
     * The entity is non-null under this package's default.
     */
    void write(G5Structure entity);
}
