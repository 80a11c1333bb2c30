// Stand-in for the order in which the migration comparator applies converters.
package com._1c.dmf.comparator.converters;

public enum ConverterPriority {
    ABSOLUTE,
    SECONDARY
}
