// Stand-in for the platform's argument checks: only what this module calls.
package com.e1c.g5rt.utils.common;

public final class G5Preconditions {

    private G5Preconditions() {
    }

    public static <T> T checkArgumentNotNull(T value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument must not be null");
        }
        return value;
    }
}
