// Stand-in for the host's layout registry: layouts registered by key; an entity descriptor resolves through its layout name.
package com.e1c.g5rt.types.struct.layout;

import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class SimpleLayoutProvider implements IStructureLayoutExProvider {

    private final Map<Object, IStructureLayoutEx> layouts = new HashMap<>();

    public SimpleLayoutProvider register(Object key, IStructureLayoutEx layout) {
        layouts.put(key, layout);
        return this;
    }

    @Override
    public IStructureLayoutEx getLayout(Object key) {
        IStructureLayoutEx layout = layouts.get(key);
        if (layout != null) {
            return layout;
        }
        if (key instanceof EntityDescriptor2) {
            return getLayout(((EntityDescriptor2) key).getDescriptor());
        }
        if (key instanceof EntityDescriptor) {
            return getLayout(((EntityDescriptor) key).layoutName());
        }
        throw new NoSuchElementException("No layout for " + key);
    }
}
