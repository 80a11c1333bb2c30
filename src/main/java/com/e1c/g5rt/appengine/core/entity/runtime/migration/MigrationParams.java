/*
 * Holds the named, typed parameter pointers that migration converters use as keys when they look
 * up or test parameters on views and fields. Each constant pairs a name string with the type of
 * value it points to, and the class cannot be instantiated.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdMap;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.NamedG5ParameterPointer;
import com.e1c.g5rt.types.G5EnumType;
import com.e1c.g5rt.types.utils.QNames;

import java.util.UUID;

public final class MigrationParams {

    public static final NamedG5ParameterPointer<G5EnumType> enumTypeParam = NamedG5ParameterPointer.param("ENUM_TYPE_PARAM_NAME");
    public static final NamedG5ParameterPointer<MdMap<UUID, Integer>> enumOrderMapParam = NamedG5ParameterPointer.param("ENUM_ORDER_MAP_PARAM_NAME");
    public static final NamedG5ParameterPointer<String> configurationObjectTypeIdParam = NamedG5ParameterPointer.param("configurationObjectTypeId");
    public static final NamedG5ParameterPointer<UUID> propertyIdParam = NamedG5ParameterPointer.param("propertyId");
    public static final NamedG5ParameterPointer<QNames> propertyQNamesParam = NamedG5ParameterPointer.param("propertyQNames");
    /**
     * The Void pointers carry no value. DeletedOwnersControlConverter only tests for presence with
     * has(ownerFieldParam) to find the owner field of a view.
     */
    public static final NamedG5ParameterPointer<Void> ownerFieldParam = NamedG5ParameterPointer.param("ownerField");
    public static final NamedG5ParameterPointer<Void> usedInFullTextSearchParam = NamedG5ParameterPointer.param("usedInFullTextSearch");
    public static final NamedG5ParameterPointer<Void> noBaseConverterParam = NamedG5ParameterPointer.param("noBaseConverter");
    public static final NamedG5ParameterPointer<ShortName> systemFieldNameParam = NamedG5ParameterPointer.param("systemFieldName");

    /**
     * Private, so the class serves only as a holder for these constants.
     */
    private MigrationParams() {
    }
}
