/*
 * Base for structures that keep a deep copy of their field values. The copy is taken the first
 * time, after initialization, that an array or storable nested structure is read or any field is
 * set. Array fields are presented as FacetedArray bound to their field both on read and on write.
 * The copy recurses through arrays and nested structures, and subclasses manage it with
 * ensureSnapshot, clearSnapshot and hasSnapshot.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableStructType;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.iface.IG5Array;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;

import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Base class for structures that lazily take a deep snapshot of their field values
 * when they are accessed or changed after initialization.
 */
public abstract class SnapshotStructure extends G5Structure implements RuntimeEntity {
    
    private SnapshotStructure snapshot;
    
    protected SnapshotStructure(IStructureLayoutEx layout, Object[] values) {
        super(layout, values);
    }
    
    @Override
    public Object getFieldValue(int fieldIndex) {
        var value = super.getFieldValue(fieldIndex);
        // The snapshot is taken before the value is returned, so it records the field values as
        // they were at this first read.
        if (value instanceof IG5Array) {
            if (isInitialized()) {
                ensureSnapshot();
            }
            if (value instanceof FacetedArray) {
                return value;
            }
            // Plain arrays are returned wrapped into a FacetedArray bound to their field
            IStructureLayoutEx.Field field = getLayout().fields().get(fieldIndex);
            // The field's single type is cast to G5GenType; its first type argument gives the
            // element types of the wrapper, and any other type fails with ClassCastException.
            Set elementTypes = ((G5GenType) field.types().getSingleType()).typeArg(0);
            return new FacetedArray<>(((IG5Array) value).asCollection(), G5TypeSet.typeSet(elementTypes),
                    field);
        }
        if (value instanceof G5Structure) {
            var g5Type = ((G5Structure) value).getG5Type();
            if (g5Type instanceof StorableStructType && isInitialized()) {
                ensureSnapshot();
            }
        }
        return value;
    }
    
    @Override
    public void setFieldValue(IStructureLayoutEx.Field field, Object value) {
        // Taken before super.setFieldValue, so the snapshot keeps the value being replaced;
        // ensureSnapshot builds only when none is cached.
        if (isInitialized()) {
            ensureSnapshot();
        }
        // Only G5Array values are wrapped here, while getFieldValue wraps any IG5Array; a
        // FacetedArray is stored as given.
        if (value instanceof G5Array && !(value instanceof FacetedArray)) {
            Set elementTypes = ((G5GenType) field.types().getSingleType()).typeArg(0);
            value = new FacetedArray<>(((IG5Array) value).asCollection(), G5TypeSet.typeSet(elementTypes), field);
        }
        super.setFieldValue(field, value);
    }
    
    /** Returns the cached snapshot or creates one. Mutations to "this" won't affect the snapshot. */
    public SnapshotStructure snapshot() {
        if (snapshot != null) {
            return snapshot;
        }
        return buildSnapshot();
    }
    
    protected final void ensureSnapshot() {
        if (snapshot == null) {
            snapshot = buildSnapshot();
        }
    }
    
    protected final void clearSnapshot() {
        snapshot = null;
    }
    
    protected final boolean hasSnapshot() {
        return snapshot != null;
    }
    
    /** Deep-copies this structure's current field values into a new structure built from the same layout. */
    private SnapshotStructure buildSnapshot() {
        IStructureLayoutEx layout = getLayout();
        var builder = G5Structure.builder(layout);
        for (IStructureLayoutEx.Field field : layout.fields()) {
            // Reads through super.getFieldValue: calling this class's getter would reach
            // ensureSnapshot while snapshot is still null and recurse into buildSnapshot again.
            Object value = super.getFieldValue(field.order());
            builder.setField(field, copyValue(value));
        }
        // Assumes the builder yields a SnapshotStructure for this layout; otherwise the cast
        // throws ClassCastException.
        return (SnapshotStructure) builder.build();
    }
    
    private static Object copyValue(Object value) {
        // Arrays and structures are copied recursively; any other value is returned as the same
        // object.
        if (value instanceof IG5ReadableArray) {
            return copyArray((IG5ReadableArray<?>) value);
        }
        if (value instanceof G5Structure) {
            return copyStructure((G5Structure) value);
        }
        return value;
    }
    
    private static IG5ReadableArray<?> copyArray(IG5ReadableArray<?> source) {
        List items = (List) StreamSupport.stream(source.asCollection()).map(SnapshotStructure::copyValue)
                .collect(Collectors.toList());
        // The copy's element types come from the first type argument of the source array's
        // G5GenType, matching the source.
        return G5Array.wrapItems(G5TypeSet.typeSet(((G5GenType) source.getG5Type()).typeArg(0)), items);
    }
    
    private static G5Structure copyStructure(G5Structure source) {
        IStructureLayoutEx layout = source.getLayout();
        var builder = G5Structure.builder(layout);
        for (IStructureLayoutEx.Field field : layout.fields()) {
            // Unlike buildSnapshot, nested fields are read through the structure's own Field
            // getter, not super.
            var value = source.getFieldValue(field);
            builder.setField(field, copyValue(value));
        }
        return builder.build();
    }
}
