/*
 * Produces a deep copy of an entity structure by rebuilding it against the layout found for its
 * type name. Each field value passes through copyValue, which recursively copies arrays and nested
 * structures and returns every other value unchanged, so scalar values are shared with the
 * original. Nested structures are rebuilt either from a storable entity's descriptor layout or
 * from an entity structure type's own layout; any other structural type makes the copy fail.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityStructureType;
import com.e1c.g5rt.appengine.core.entity.common.EntityTypeName;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityAccessor;
import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableEntityType;
import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableTypeUtils;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.IG5StructuralType;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

public final class StructureCopier implements EntityAccessor
{
    private final IStructureLayoutExProvider layoutProvider;

    @Inject
    StructureCopier(IStructureLayoutExProvider layoutProvider)
    {
        this.layoutProvider = layoutProvider;
    }

    @Override
    public <TDataStruct extends G5Structure> TDataStruct access(G5Structure struct)
    {
        // The input's type must be an EntityDescriptor2 or this cast throws; its descriptor's type
        // name selects the target layout.
        EntityTypeName typeName = ((EntityDescriptor2) struct.getG5Type()).getDescriptor().getTypeName();

        IStructureLayoutEx layout = layoutProvider.getLayout(typeName);
        G5Structure.Builder builder = G5Structure.builder(layout);
        for (IStructureLayoutEx.Field field : layout.fields())
        {
            // The target layout comes from the type name rather than from the source structure, so
            // each source value is fetched through the target field's names instead of the field
            // object.
            builder.setField(field, copyValue(struct.getFieldValue(field.names())));
        }

        // The unchecked cast trusts the caller's type argument; a mismatch surfaces as a
        // ClassCastException where the caller assigns the result.
        @SuppressWarnings("unchecked")
        TDataStruct result = (TDataStruct) builder.build();
        return result;
    }

    private Object copyValue(Object original)
    {
        Object value = original;
        // Only arrays and structures are copied; anything else, null included, comes back as the
        // same reference.
        if (original instanceof IG5ReadableArray)
            value = copyArray((IG5ReadableArray<?>) original);
        else if (original instanceof G5Structure)
            value = copyStructure((G5Structure) original);
        return value;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private IG5ReadableArray<?> copyArray(IG5ReadableArray<?> original)
    {
        // Each element is copied recursively, so arrays holding structures or nested arrays are
        // deep-copied too.
        List<?> copy = StreamSupport.stream(original.asCollection()).map(this::copyValue).collect(Collectors.toList());
        // The element type is the first type argument of the original array's generic type,
        // resolved through the storable type utilities; a non-generic array type makes the
        // G5GenType cast throw.
        G5TypeSet typeSet = G5TypeSet.typeSet(StorableTypeUtils.resolveType(((G5GenType) original.getG5Type()).typeArg(0)));
        return G5ReadableArray.wrapItems(typeSet, ((List) copy));
    }

    private G5Structure copyStructure(G5Structure original)
    {
        IG5StructuralType g5Type = original.getG5Type();
        // Storable entity values are rebuilt with the layout of their descriptor's structural
        // type, reading source fields by names as the top-level copy does.
        if (g5Type instanceof StorableEntityType)
        {
            g5Type = ((StorableEntityType) original.getG5Type()).getDescriptor().getStructuralType();
            IStructureLayoutEx layout = layoutProvider.getLayout(g5Type);
            G5Structure.Builder builder = G5Structure.builder(layout);
            for (IStructureLayoutEx.Field field : layout.fields())
            {
                builder.setField(field, copyValue(original.getFieldValue(field.names())));
            }
            return builder.build();
        }
        else if (g5Type instanceof EntityStructureType)
        {
            // Entity structure types reuse the layout for their own type, so source fields are
            // read with the field object directly.
            IStructureLayoutEx layout = layoutProvider.getLayout(g5Type);
            G5Structure.Builder builder = G5Structure.builder(layout);
            for (IStructureLayoutEx.Field field : layout.fields())
            {
                builder.setField(field, copyValue(original.getFieldValue(field)));
            }
            return builder.build();
        }
        else
        {
            // Any other structural type cannot be copied and is reported through its serialized
            // id.
            throw new IllegalStateException(g5Type.serializeById());
        }
    }
}
