/*
 * Checks that a changed-structure converter, assembled from the field-converter factories,
 * rebuilds a field whose structure type gained a member and leaves alone a field whose layout is
 * unchanged. context() registers an old and a new layout for two structure types over one view.
 * Each test then asks the converter's condition whether a new field needs conversion and, where it
 * does, compares the text of the conversion expression.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeField;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.impl.TableView;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.DateTypesConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.DefaultFieldConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.DeletedTypesFieldConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.ExpressionFieldConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.FractionalLengthConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.IntegerLengthConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.StringLengthConverterFactory;
import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableEntityType;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.SimpleComparisonContext;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.utils.QNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ChangedStructureConverterTest {

    /**
     * Part gets field a in the old configuration and fields a and b in the new one, so its layout
     * changes; Same has only a on both sides.
     */
    private final StorableEntityType part = new StorableEntityType("Part", "part", null);
    private final StorableEntityType same = new StorableEntityType("Same", "same", null);
    /**
     * One converter per test instance, built from all seven factories; the tests see only its
     * condition and the expression it produces.
     */
    private final ChangedStructureConverter converter = ChangedStructureConverterFactory.newInstance(Set.of(
            DefaultFieldConverterFactory.newInstance(), ExpressionFieldConverterFactory.newInstance(),
            DeletedTypesFieldConverterFactory.newInstance(), DateTypesConverterFactory.newInstance(),
            StringLengthConverterFactory.newInstance(), IntegerLengthConverterFactory.newInstance(),
            FractionalLengthConverterFactory.newInstance()));

    private SimpleComparisonContext context() {
        // The same view object serves as both the old and the new view, so the views themselves do
        // not differ; the difference lies in the structure layouts registered below.
        TableView view = new TableView("Doc").field("part", TypeDomain.of(part)).field("same", TypeDomain.of(same));
        SimpleComparisonContext context = new SimpleComparisonContext(List.of(view), List.of(view));
        // The boolean picks the side: true registers the old layout, false the new one.
        structure(context, true, part, "a");
        structure(context, false, part, "a", "b");
        structure(context, true, same, "a");
        structure(context, false, same, "a");
        return context.forView("Doc");
    }

    /** A structure type whose fields are strings; each field after the first has a default. */
    private static void structure(SimpleComparisonContext context, boolean old, StorableEntityType type, String... fields) {
        List<StructuralTypeMirrorBlueprint.Field> blueprint = new ArrayList<>();
        List<StructuralTypeField> mirror = new ArrayList<>();
        for (String field : fields) {
            // The first field gets no default; every later one gets a supplier of "new " plus its
            // name, which is how the added field b becomes 'new b' in the expected expression.
            blueprint.add(new StructuralTypeMirrorBlueprint.Field(field, TypeDomain.of(G5Types.STRING),
                    blueprint.isEmpty() ? null : () -> "new " + field));
            mirror.add(new StructuralTypeField(new QNames(field), TypeDomain.of(G5Types.STRING)));
        }
        context.structure(old, type, new StructuralTypeMirrorBlueprint(type, type + "View", blueprint),
                new StructuralTypeMirror(type, mirror), 0);
    }

    /**
     * The new part field matches because Part's new layout adds b.
     */
    @Test
    void rebuildsStructuresWhoseLayoutChanged() {
        SimpleComparisonContext context = context();
        assertTrue(converter.getConvertCondition().match(context, context.newField("Doc", "part")));
        // Expected: a value of type Part is rebuilt as a Part structure from the old part.a plus
        // the default 'new b'; a value of any other type passes through as part itself.
        assertEquals("CASE VALUETYPE(part) WHEN TYPE(Part) THEN STRUCTURE(TYPE(Part), part.a, 'new b') ELSE part END",
                converter.getConvertExpression(context, new FieldExpression(null, ShortName.unqualified("part")),
                        context.newField("Doc", "part")).toString());
    }

    /**
     * Same has one string field a in both layouts, so the condition must not match its field.
     */
    @Test
    void leavesStructuresWhoseLayoutIsTheSame() {
        SimpleComparisonContext context = context();
        assertFalse(converter.getConvertCondition().match(context, context.newField("Doc", "same")));
    }
}
