// Stand-in for the platform's unchecked I/O exception.
package com.e1c.g5rt.utils.common.io;

import java.io.IOException;

public class UncheckedIOException extends RuntimeException {

    public UncheckedIOException(IOException cause) {
        super(cause);
    }
}
