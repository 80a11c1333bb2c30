// Stand-in for a G5 enumeration type: only what this module calls.
package com.e1c.g5rt.types;

import com.e1c.g5rt.types.vals.IG5EnumItem;

import java.util.ArrayList;
import java.util.List;

public class G5EnumType extends G5SimpleType {

    private final List<IG5EnumItem> items = new ArrayList<>();

    public G5EnumType(String name, String uniqueId) {
        super(name, uniqueId, null);
    }

    /** The enumeration's items in their order. */
    public List<IG5EnumItem> getItems() {
        return items;
    }
}
