/*
 * Creates a wrapped value for a layout type by looking up that type's structure layout and letting
 * the layout's runtime support instantiate it with the raw value as the single constructor
 * argument.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.EntityLayoutType;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFactory;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import javax.inject.Inject;

@PersistenceComponent
public final class EntityFactoryImpl implements EntityFactory
{
    private final IStructureLayoutExProvider layoutProvider;

    @Inject
    public EntityFactoryImpl(IStructureLayoutExProvider layoutProvider)
    {
        this.layoutProvider = layoutProvider;
    }

    @Override
    public WrappedValue create(EntityLayoutType layoutType, Object value)
    {
        IStructureLayoutEx layoutEx = layoutProvider.getLayout(layoutType);
        // The argument array always has exactly one element, and the result is cast to
        // WrappedValue, so the layout must describe a one-field wrapper type or the call or the
        // cast fails.
        return (WrappedValue) layoutEx.runtimeSupport().createInstance(layoutEx, new Object[] { value });
    }
}
