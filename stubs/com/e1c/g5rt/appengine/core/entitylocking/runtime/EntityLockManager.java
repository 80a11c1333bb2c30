// Stand-in for the host's entity lock manager: records the locks held.
package com.e1c.g5rt.appengine.core.entitylocking.runtime;

import com.e1c.g5rt.appengine.core.lock.espi.LockMode;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityLockManager {

    private final Map<Object, LockMode> locks = new LinkedHashMap<>();

    public void lock(Object entity, LockMode mode) {
        locks.merge(entity, mode, (held, wanted) -> held == LockMode.EXCLUSIVE ? held : wanted);
    }

    public Map<Object, LockMode> getLocks() {
        return locks;
    }
}
