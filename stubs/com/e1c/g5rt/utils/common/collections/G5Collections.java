// Stand-in for the platform's collection helpers: only what this module calls.
package com.e1c.g5rt.utils.common.collections;

import java.util.ArrayList;
import java.util.List;

public final class G5Collections {

    private G5Collections() {
    }

    public static <T> List<T> concat(Iterable<? extends T> first, Iterable<? extends T> second) {
        List<T> result = new ArrayList<>();
        first.forEach(result::add);
        second.forEach(result::add);
        return result;
    }
}
