// Stand-in for a closeable G5 value: only what this module calls.
package com.e1c.g5rt.types.vals;

public interface IG5Closeable extends IG5Value, AutoCloseable {

    @Override
    void close();

    boolean isClosed();
}
