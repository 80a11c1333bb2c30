// Stand-in for an item of a G5 enumeration: only what this module calls.
package com.e1c.g5rt.types.vals;

import java.util.UUID;

public interface IG5EnumItem extends IG5Value {

    UUID id();
}
