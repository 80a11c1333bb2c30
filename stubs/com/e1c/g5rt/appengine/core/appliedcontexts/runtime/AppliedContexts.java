// Stand-in for the host's stack of applied contexts.
package com.e1c.g5rt.appengine.core.appliedcontexts.runtime;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class AppliedContexts {

    private final Deque<Object> contexts = new ArrayDeque<>();

    public void push(Object context) {
        contexts.push(context);
    }

    public void remove(Object context) {
        contexts.remove(context);
    }

    /** The innermost context of the class, or null. */
    public Object find(Class<?> contextClass) {
        for (Object context : contexts) {
            if (contextClass.isInstance(context)) {
                return context;
            }
        }
        return null;
    }

    public List<Object> getContexts() {
        return List.copyOf(contexts);
    }
}
