/*
 * Tests the module's internal factories that build entity structures from registered layouts: a
 * builder for id-carrying value objects, a factory for wrapped values, and a copier that
 * deep-copies structures. It also tests SnapshotStructure snapshots, FacetedArray facet handling
 * and RuntimeEntityContext parameter checks. Most tests register layouts in the per-instance
 * provider, and the snapshot and context tests use EntityFixture instead. The class named in a
 * layout is the one the tests cast the built value to: Key, Wrapped, G5Structure or
 * EntityFixture.Record.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5rt.appengine.core.entity.common.ArrayTypes;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityLayoutType;
import com.e1c.g5rt.appengine.core.entity.common.EntityStructureType;
import com.e1c.g5rt.appengine.core.entity.common.EntityType;
import com.e1c.g5rt.appengine.core.entity.common.EntityTypeName;
import com.e1c.g5rt.appengine.core.entity.common.EntityValueObject;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.ICustomHandlersMetadata.ParameterDescription;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.Record;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityBuilderFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityFactoryFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.StructureCopierFactory;
import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableEntityType;
import com.e1c.g5rt.appengine.core.mdd.common.struct.storable.StorableStructType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.facets.FacetViolationsException;
import com.e1c.g5rt.types.facets.IValueFacet;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.exceptions.FieldFacetsViolationsException;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.SimpleLayoutProvider;
import com.e1c.g5rt.types.struct.layout.SimpleStructureLayout;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class EntityConstructionTest {

    /**
     * A type set with one type, an array of strings. It serves as the type of every tags field,
     * and its single type is compared with the typed array's type.
     */
    private static final G5TypeSet STRINGS = G5TypeSet.typeSet(ArrayTypes.arrayTypeOf(G5TypeSet.typeSet(G5Types.STRING)));

    private final SimpleLayoutProvider layouts = new SimpleLayoutProvider();

    /**
     * getId reads field index 0, so a layout for this class must put the UUID id field first, as
     * the Key layout does. getType casts the structure's G5 type to EntityType.
     */
    private static final class Key extends G5Structure implements EntityValueObject {
        Key(IStructureLayoutEx layout, Object[] values) {
            super(layout, values);
        }

        public EntityType getType() {
            return (EntityType) getG5Type();
        }

        public UUID getId() {
            return (UUID) getFieldValue(0);
        }
    }

    /**
     * unwrap returns field index 0, which is the only field, value, in the Amount layout.
     */
    private static final class Wrapped extends G5Structure implements WrappedValue {
        Wrapped(IStructureLayoutEx layout, Object[] values) {
            super(layout, values);
        }

        public Object unwrap() {
            return getFieldValue(0);
        }
    }

    /**
     * One string serves as the qualified name, the short name, the type name, the view name and
     * the layout type. For example, type("Key") names everything "Key".
     */
    private static EntityDescriptor2 type(String name) {
        return new EntityDescriptor2(new QNames(name), name, new EntityDescriptor(new EntityTypeName(name),
                LongName.unqualified(name), new EntityLayoutType(name)));
    }

    private static Object field(G5Structure structure, String name) {
        return structure.getFieldValue(new QName(name));
    }

    @Test
    void buildsEntityValueObjectsAndWrappedValues() {
        EntityDescriptor2 key = type("Key");
        layouts.register(key.descriptor().layoutName(), new SimpleStructureLayout(key, Key.class)
                .field("id", G5TypeSet.typeSet(G5Types.UUID_TYPE)).field("name", G5TypeSet.typeSet(G5Types.STRING)));
        // The values go in layout field order. UUID(1, 1) fills id, which getId returns, and
        // "first" fills name.
        EntityValueObject built = EntityBuilderFactory.create(() -> layouts).get()
                .build(key.descriptor(), List.of(new UUID(1, 1), "first"));
        assertEquals(new UUID(1, 1), built.getId());
        assertEquals("first", field((G5Structure) built, "name"));

        EntityLayoutType amount = new EntityLayoutType("Amount");
        // The wrapped value's layout is registered under a bare EntityLayoutType, and create is
        // looked up by that same key. BigDecimal.TEN becomes the value field.
        layouts.register(amount, new SimpleStructureLayout(new EntityStructureType("Amount", "amount"), Wrapped.class)
                .field("value", G5TypeSet.typeSet(G5Types.NUMBER)));
        WrappedValue wrapped = EntityFactoryFactory.create(() -> layouts).get().create(amount, BigDecimal.TEN);
        assertEquals(BigDecimal.TEN, wrapped.unwrap());
    }

    @Test
    void accessorCopiesEntitiesDeeply() {
        EntityDescriptor2 order = type("Order");
        StorableEntityType lineType = new StorableEntityType("Line", "line", type("LineData").descriptor());
        EntityStructureType pointType = new EntityStructureType("Point", "point");
        // The line layout uses the line descriptor's structural type, not lineType itself. It is
        // registered under that structural type.
        SimpleStructureLayout lineLayout = new SimpleStructureLayout(lineType.getDescriptor().getStructuralType(), G5Structure.class)
                .field("qty", G5TypeSet.typeSet(G5Types.NUMBER));
        SimpleStructureLayout pointLayout = new SimpleStructureLayout(pointType, G5Structure.class)
                .field("x", G5TypeSet.typeSet(G5Types.NUMBER));
        SimpleStructureLayout orderLayout = new SimpleStructureLayout(order, G5Structure.class)
                .field("tags", STRINGS).field("line", G5TypeSet.typeSet(lineType)).field("point", G5TypeSet.typeSet(pointType));
        // The order layout is keyed by the descriptor's type name, the line layout by its
        // structural type, and the point layout by its structure type. The copier looks up these
        // three keys.
        layouts.register(order.getDescriptor().getTypeName(), orderLayout).register(lineType.getDescriptor().getStructuralType(), lineLayout)
                .register(pointType, pointLayout);
        // The original line is built with a layout whose type is lineType itself. The copy's line
        // carries the descriptor's structural type instead, as asserted below.
        G5Structure line = G5Structure.builder(new SimpleStructureLayout(lineType, G5Structure.class)
                .field("qty", G5TypeSet.typeSet(G5Types.NUMBER))).setField(new QName("qty"), BigDecimal.ONE).build();
        G5Structure point = G5Structure.builder(pointLayout).setField(new QName("x"), BigDecimal.TEN).build();
        G5Structure original = G5Structure.builder(orderLayout)
                .setField(new QName("tags"), G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), new ArrayList<>(List.of("a"))))
                .setField(new QName("line"), line).setField(new QName("point"), point).build();

        // The accessor is the structure copier: access returns a new structure with nested
        // structures copied as well.
        EntityAccessor accessor = StructureCopierFactory.create(() -> layouts).get();
        G5Structure copy = accessor.access(original);
        assertEquals("[a]", field(copy, "tags").toString());
        G5Structure copiedLine = (G5Structure) field(copy, "line");
        assertEquals(lineType.getDescriptor().getStructuralType(), copiedLine.getG5Type());
        assertEquals(BigDecimal.ONE, field(copiedLine, "qty"));
        G5Structure copiedPoint = (G5Structure) field(copy, "point");
        assertNotSame(point, copiedPoint);
        // Changing x in the copied point to ZERO leaves the original point at TEN, which shows the
        // nested structure is not shared.
        copiedPoint.setFieldValue(pointLayout.fields().get(0), BigDecimal.ZERO);
        assertEquals(BigDecimal.TEN, field(point, "x"));

        // This order's line is a StorableStructType named "Plain" with no layout registered in
        // this test. access refuses it with an IllegalStateException whose message is "plain", the
        // type's second constructor argument.
        G5Structure other = G5Structure.builder(orderLayout).setField(new QName("tags"), G5Array.wrapItems(
                        G5TypeSet.typeSet(G5Types.STRING), List.of()))
                .setField(new QName("line"), G5Structure.builder(new SimpleStructureLayout(new StorableStructType("Plain", "plain"),
                        G5Structure.class)).build()).build();
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> accessor.access(other));
        assertEquals("plain", refused.getMessage());
    }

    @Test
    void snapshotKeepsTheValuesBeforeTheFirstChange() {
        EntityFixture host = new EntityFixture();
        // Item has no version field but does have a tags array, so the record's fields are ref,
        // name, title and tags.
        EntityDescriptor2 item = host.define("Item", false, true);
        Record record = host.entity(item, EntityFixture.id(1), null, "first", "a");
        // The tags field of a Record comes back as a FacetedArray, and the cast relies on that.
        FacetedArray<String> tags = (FacetedArray<String>) record.get("tags");
        tags.add("b");
        IStructureLayoutEx.Field name = record.getLayout().getField(new QName("name"));
        record.setFieldValue(name, "changed");

        // The snapshot is taken only after both changes, yet it still holds name "first" and tags
        // [a]. So it keeps the values from before the first change, which was adding "b".
        Record snapshot = (Record) record.snapshot();
        assertEquals("first", snapshot.get("name"));
        assertEquals("[a]", snapshot.get("tags").toString());
        assertEquals("changed", record.get("name"));
        assertEquals("[a, b]", record.get("tags").toString());

        record.setFieldValue(record.getLayout().getField(new QName("tags")),
                G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), new ArrayList<>(List.of("c"))));
        // Reading tags twice returns the same object.
        assertSame(record.get("tags"), record.get("tags"));
        // After the tags field is replaced, snapshot() still returns the same snapshot, because a
        // later change does not refresh it.
        assertSame(snapshot, record.snapshot());
    }

    @Test
    void facetedArrayAppliesTheFieldFacets() {
        // Throws for any item longer than 3 characters. The other lambda upper-cases the item.
        IValueFacet shortText = value -> {
            if (value.toString().length() > 3) {
                throw new FacetViolationsException(List.of("longer than 3: " + value));
            }
            return value;
        };
        IValueFacet upper = value -> value.toString().toUpperCase();
        // The two lists passed with the field are the field's facets. The FacetedArray built from
        // this field applies them to each item it accepts.
        IStructureLayoutEx.Field field = new SimpleStructureLayout(type("Tagged"), G5Structure.class)
                .field("tags", STRINGS, List.of(shortText), List.of(upper)).fields().get(0);
        FacetedArray<String> tags = new FacetedArray<>(G5TypeSet.typeSet(G5Types.STRING), field);

        // Every insert path applies the facets: add a gives [A], insert b at 0 gives [B, A], set 1
        // to c gives [B, C], addAll d gives [B, C, D], and insertAll e, f at 0 gives [E, F, B, C,
        // D].
        tags.add("a");
        tags.insert("b", 0);
        tags.set(1, "c");
        tags.addAll(G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), List.of("d")));
        tags.insertAll(G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), List.of("e", "f")), 0);
        assertEquals(List.of("E", "F", "B", "C", "D"), tags.asCollection());

        // A rejected item surfaces as a FieldFacetsViolationsException. Its violations map holds
        // the facet's messages under the layout field.
        FieldFacetsViolationsException violation = assertThrows(FieldFacetsViolationsException.class, () -> tags.add("long"));
        assertEquals(List.of("longer than 3: long"), violation.getViolations().get(field));
        // toTypedArray yields a G5Array whose type is the array-of-strings type of the field.
        G5Array<String> typed = tags.toTypedArray();
        assertInstanceOf(G5Array.class, typed);
        assertEquals(STRINGS.getSingleType(), typed.getG5Type());
    }

    @Test
    void contextParametersTakeOnlyValuesOfTheirTypes() {
        EntityFixture host = new EntityFixture();
        Record record = host.entity(host.define("Item", false, false), EntityFixture.id(1), null, "first");
        // The trailing braces create an anonymous subclass. There is one declared parameter,
        // count, which is typed as a number.
        RuntimeEntityContext<Record> context = new RuntimeEntityContext<>(record,
                new RuntimeEntityMetadata((EntityDescriptor2) record.getG5Type()),
                List.of(new ParameterDescription("count", G5TypeSet.typeSet(G5Types.NUMBER)))) {
        };
        assertSame(record, context.getEntity());
        // An unset parameter holds UndefinedValue.INSTANCE, not null.
        assertEquals(UndefinedG5Type.UndefinedValue.INSTANCE, context.values[0]);
        context.setParameterValue(0, BigDecimal.ONE);
        assertEquals(BigDecimal.ONE, context.values[0]);
        // A string does not belong to the parameter's NUMBER type set, so it is refused with an
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> context.setParameterValue(0, "one"));
    }
}
