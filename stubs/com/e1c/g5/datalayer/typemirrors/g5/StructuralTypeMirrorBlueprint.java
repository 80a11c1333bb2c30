// Stand-in for the blueprint of a structural type: its view name and fields (name, domain, default).
package com.e1c.g5.datalayer.typemirrors.g5;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5rt.types.IG5Type;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class StructuralTypeMirrorBlueprint {

    private final IG5Type type;
    private final String viewName;
    private final List<Field> fields;

    public StructuralTypeMirrorBlueprint(IG5Type type, String viewName, List<Field> fields) {
        this.type = type;
        this.viewName = viewName;
        this.fields = fields;
    }

    public IG5Type getType() {
        return type;
    }

    public String getViewName() {
        return viewName;
    }

    public List<Field> getFields() {
        return fields;
    }

    public static final class Field {

        private final ShortName name;
        private final TypeDomain domain;
        private final Function0<?> defaultValueProvider;

        public Field(String name, TypeDomain domain, Function0<?> defaultValueProvider) {
            this.name = ShortName.unqualified(name);
            this.domain = domain;
            this.defaultValueProvider = defaultValueProvider;
        }

        public ShortName getName() {
            return name;
        }

        public TypeDomain getTypeDomain() {
            return domain;
        }

        public Function0<?> getDefaultValueProvider() {
            return defaultValueProvider;
        }
    }
}
