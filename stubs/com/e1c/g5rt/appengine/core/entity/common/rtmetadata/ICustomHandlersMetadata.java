// Stand-in for the platform's metadata of custom entity handlers: only what this module calls.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

import com.e1c.g5rt.types.G5TypeSet;

public interface ICustomHandlersMetadata {

    final class ParameterDescription {

        private final String name;
        private final G5TypeSet types;

        public ParameterDescription(String name, G5TypeSet types) {
            this.name = name;
            this.types = types;
        }

        public G5TypeSet getTypes() {
            return types;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
