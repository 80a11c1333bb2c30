// Stand-in for the migration model of a configuration: the parameters of each structural type's fields.
package com.e1c.g5rt.datalayer.migration.comparison.model;

import com.e1c.g5rt.types.struct.IG5StructuralType;
import com.e1c.g5rt.types.utils.QName;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationMigrationModel {

    private final Map<IG5StructuralType, Map<QName, Parameters>> parameters = new HashMap<>();

    public Parameters getParameters(IG5StructuralType type, QName name) {
        return parameters.computeIfAbsent(type, t -> new HashMap<>()).computeIfAbsent(name, n -> new Parameters());
    }

    public static final class Parameters {

        private final Map<String, Object> values = new HashMap<>();

        public boolean has(String name) {
            return values.containsKey(name);
        }

        public Object getValue(String name) {
            return values.get(name);
        }
    }
}
