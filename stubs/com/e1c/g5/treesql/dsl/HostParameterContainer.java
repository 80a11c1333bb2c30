// Stand-in for the named host parameters of a TreeSQL statement.
package com.e1c.g5.treesql.dsl;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class HostParameterContainer {

    private final Map<String, Object> values;

    public HostParameterContainer(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public static HostParameterContainer of(String name, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(name, value);
        return new HostParameterContainer(values);
    }

    public static HostParameterContainer of(String name1, Object value1, String name2, Object value2) {
        HostParameterContainer container = of(name1, value1);
        container.values.put(name2, value2);
        return container;
    }

    public static HostParameterContainer of(String name1, Object value1, String name2, Object value2,
            String name3, Object value3) {
        HostParameterContainer container = of(name1, value1, name2, value2);
        container.values.put(name3, value3);
        return container;
    }

    public Object get(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchElementException("No parameter " + name);
        }
        return values.get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
