// Stand-in for the datalayer's name conversions: only what this module calls.
package com.e1c.g5.datalayer.types.misc;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.utils.common.LangAlias;

public final class ShortNameUtil {

    private ShortNameUtil() {
    }

    public static QName getQName(ShortName name) {
        return new QName(name.getFullName());
    }

    public static ShortName fromQNames(QNames names) {
        return ShortName.unqualified(names.getName(LangAlias.DEFAULT));
    }
}
