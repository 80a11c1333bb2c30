// Stand-in for the datalayer's mirror of a structural type: its stored fields in order.
package com.e1c.g5.datalayer.typemirrors;

import com.e1c.g5rt.types.IG5Type;

import java.util.List;

public class StructuralTypeMirror extends TypeMirror {

    private final List<StructuralTypeField> fields;

    public StructuralTypeMirror(IG5Type type, List<StructuralTypeField> fields) {
        super(type);
        this.fields = fields;
    }

    public List<StructuralTypeField> getFields() {
        return fields;
    }
}
