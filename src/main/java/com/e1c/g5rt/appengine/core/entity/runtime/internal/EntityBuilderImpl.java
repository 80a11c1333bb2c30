/*
 * Builds an entity value object by asking the layout provider for the descriptor's structure
 * layout and then filling that layout's fields, one by one, from a positional value list.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;
import com.e1c.g5rt.appengine.core.entity.common.EntityValueObject;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityBuilder;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import java.util.List;

import javax.inject.Inject;

import lombok.val;

@PersistenceComponent
public final class EntityBuilderImpl implements EntityBuilder
{
    private final IStructureLayoutExProvider layoutProvider;

    @Inject
    public EntityBuilderImpl(IStructureLayoutExProvider layoutProvider)
    {
        this.layoutProvider = layoutProvider;
    }

    @Override
    public EntityValueObject build(EntityDescriptor descriptor, List<Object> values)
    {
        IStructureLayoutEx layout = layoutProvider.getLayout(descriptor);
        G5Structure.Builder builder = G5Structure.builder(layout);
        // Values are matched to fields by index, so the list must follow layout field order and
        // hold at least as many entries as there are fields; with fields [a, b] and values [x, y,
        // z], a gets x and b gets y, z is ignored, and a one-element list makes values.get throw.
        for (int i = 0; i != layout.fields().size(); ++i)
        {
            val field = layout.fields().get(i);
            val value = values.get(i);
            builder.setField(field, value);
        }

        // The built structure is cast to EntityValueObject, so the layout must produce that type
        // or a ClassCastException is thrown here.
        return (EntityValueObject) builder.build();
    }
}
