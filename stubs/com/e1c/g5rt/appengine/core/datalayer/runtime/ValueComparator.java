// Stand-in for the platform's comparator of base values: nulls first, then the values' natural order.
package com.e1c.g5rt.appengine.core.datalayer.runtime;

import java.util.Comparator;

public class ValueComparator implements Comparator<Object> {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : o1 == null ? -1 : 1;
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }
}
