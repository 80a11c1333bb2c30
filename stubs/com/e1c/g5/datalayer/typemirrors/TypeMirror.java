// Stand-in for the datalayer's mirror of a G5 type in storage.
package com.e1c.g5.datalayer.typemirrors;

import com.e1c.g5rt.types.IG5Type;

public class TypeMirror {

    private final IG5Type type;

    public TypeMirror(IG5Type type) {
        this.type = type;
    }

    public IG5Type getType() {
        return type;
    }
}
