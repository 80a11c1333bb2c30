// Stand-in for a stored field of a structural type mirror.
package com.e1c.g5.datalayer.typemirrors;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5rt.types.utils.QNames;

public final class StructuralTypeField {

    private final QNames names;
    private final TypeDomain domain;

    public StructuralTypeField(QNames names, TypeDomain domain) {
        this.names = names;
        this.domain = domain;
    }

    public QNames getQNames() {
        return names;
    }

    public ShortName getName() {
        return ShortName.unqualified(names.toString());
    }

    public TypeDomain getTypeDomain() {
        return domain;
    }
}
