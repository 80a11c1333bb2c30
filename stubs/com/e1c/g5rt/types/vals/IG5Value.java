// Stand-in for a value that knows its G5 type (what G5Types.tryGetTypeFromObject reads).
package com.e1c.g5rt.types.vals;

import com.e1c.g5rt.types.IG5Type;

public interface IG5Value {

    IG5Type getG5Type();
}
