// Stand-in for the migration comparator's exception.
package com._1c.dmf.comparator;

public class ComparatorException extends RuntimeException {

    public ComparatorException(String message) {
        super(message);
    }
}
