// Stand-in for the G5 structure layout: its fields and the runtime support that creates its structure class.
package com.e1c.g5rt.types.struct.layout;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.facets.IValueFacet;
import com.e1c.g5rt.types.struct.IG5StructuralType;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.utils.common.LangAlias;

import java.util.List;
import java.util.NoSuchElementException;

public interface IStructureLayoutEx {

    IG5StructuralType getType();

    List<Field> fields();

    default Field findField(QName name) {
        for (Field field : fields()) {
            if (field.names().getName(LangAlias.DEFAULT).equals(name.getName())) {
                return field;
            }
        }
        return null;
    }

    default Field getField(QName name) {
        Field field = findField(name);
        if (field == null) {
            throw new NoSuchElementException("No field " + name + " in " + getType());
        }
        return field;
    }

    RuntimeSupport runtimeSupport();

    interface Field {

        QNames names();

        int order();

        G5TypeSet types();

        List<IValueFacet> primaryFacets();

        List<IValueFacet> secondaryFacets();
    }

    interface RuntimeSupport {

        Object createInstance(IStructureLayoutEx layout, Object[] values);
    }
}
