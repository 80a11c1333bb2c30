// Stand-in for a G5 type whose values are structures.
package com.e1c.g5rt.types.struct;

import com.e1c.g5rt.types.IG5Type;

public interface IG5StructuralType extends IG5Type<Object> {
}
