// Stand-in for the host's generated layouts: named fields in order, whose runtime support creates the given structure class.
package com.e1c.g5rt.types.struct.layout;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.facets.IValueFacet;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.IG5StructuralType;
import com.e1c.g5rt.types.utils.QNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class SimpleStructureLayout implements IStructureLayoutEx {

    private final IG5StructuralType type;
    private final Class<? extends G5Structure> structureClass;
    private final List<Field> fields = new ArrayList<>();

    public SimpleStructureLayout(IG5StructuralType type, Class<? extends G5Structure> structureClass) {
        this.type = type;
        this.structureClass = structureClass;
    }

    public SimpleStructureLayout field(String name, G5TypeSet types) {
        return field(name, types, List.of(), List.of());
    }

    public SimpleStructureLayout field(String name, G5TypeSet types, List<IValueFacet> primary, List<IValueFacet> secondary) {
        int order = fields.size();
        fields.add(new Field() {
            public QNames names() { return new QNames(name); }
            public int order() { return order; }
            public G5TypeSet types() { return types; }
            public List<IValueFacet> primaryFacets() { return primary; }
            public List<IValueFacet> secondaryFacets() { return secondary; }
            public String toString() { return name; }
        });
        return this;
    }

    @Override
    public IG5StructuralType getType() {
        return type;
    }

    @Override
    public List<Field> fields() {
        return fields;
    }

    @Override
    public RuntimeSupport runtimeSupport() {
        return (layout, values) -> {
            try {
                Constructor<? extends G5Structure> constructor =
                        structureClass.getDeclaredConstructor(IStructureLayoutEx.class, Object[].class);
                constructor.setAccessible(true);
                return constructor.newInstance(layout, values);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't create " + structureClass.getName(), e);
            }
        };
    }
}
