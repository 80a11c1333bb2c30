// Stand-in for the description of a temp table column.
package com.e1c.g5.datalayer.views.impl;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;

public final class TempTableRegularFieldData {

    private final ShortName name;
    private final TypeDomain domain;

    public TempTableRegularFieldData(ShortName name, TypeDomain domain, Object defaultValue) {
        this.name = name;
        this.domain = domain;
    }

    public ShortName getName() {
        return name;
    }

    public TypeDomain getTypeDomain() {
        return domain;
    }
}
