/*
 * Tests how EntityData turns single values into bytes and how EntityRuntime hashes lists of them.
 * Each encoding shown is a type tag followed directly by the value's own encoding. Values of the
 * host's Money class go through a serializer supplied to the factory, and decimals are normalized
 * before encoding. The hashing test checks that equal decimals hash alike and that a type passed
 * to serializeTyped changes the hash. It also checks that the result is 32 bytes long, the size of
 * a SHA-256 digest.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.entity.common.AttributeSerializer;
import com.e1c.g5rt.appengine.core.entity.common.EntityData;
import com.e1c.g5rt.appengine.core.entity.common.EntityStructureType;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityRuntime;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5EnumType;
import com.e1c.g5rt.types.G5SimpleType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.SimpleStructureLayout;
import com.e1c.g5rt.types.vals.IG5EnumItem;
import com.e1c.g5rt.types.vals.IG5Value;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

class ValueSerializationTest {

    /**
     * The "money" tag is what prefixes Money encodings, as the second assertion of the first test
     * shows.
     */
    private static final G5SimpleType MONEY = new G5SimpleType("Money", "money", null);

    /** A value class of the host's own, with its own serializer. */
    record Money(long cents) implements IG5Value {
        @Override
        public IG5Type getG5Type() {
            return MONEY;
        }
    }

    /**
     * Only getValueClass and serialize are supplied. serialize writes the cents followed by "
     * cents", so Money(150) becomes "150 cents".
     */
    private static final AttributeSerializer<Money> MONEY_SERIALIZER = new AttributeSerializer<>() {
        public Class<Money> getValueClass() {
            return Money.class;
        }

        public ByteString serialize(Money value) {
            return ByteString.copyFromUtf8(value.cents() + " cents");
        }
    };

    /**
     * The serializer set is passed as a supplier, and the runtime is built over this same
     * EntityData, so both share the Money serializer.
     */
    private final EntityData data = ValueSerializerFactory.create(() -> Set.of(MONEY_SERIALIZER)).get();
    private final EntityRuntime runtime = EntityContextFactory.create(() -> data).get();

    /**
     * Concatenates the UTF-8 bytes of the parts with nothing between them, so utf8("string",
     * "abc") is the tag immediately followed by the value.
     */
    private static ByteString utf8(String... parts) {
        List<ByteString> bytes = new ArrayList<>();
        for (String part : parts) {
            bytes.add(ByteString.copyFromUtf8(part));
        }
        return ByteString.copyFrom(bytes);
    }

    /**
     * A structure whose unwrap returns its first field; it appears in the value list as one more
     * kind of value to serialize.
     */
    private static final class Wrapped extends G5Structure implements WrappedValue {
        Wrapped(IStructureLayoutEx layout, Object[] values) {
            super(layout, values);
        }

        public Object unwrap() {
            return getFieldValue(0);
        }
    }

    @Test
    void serializesEachKindOfValueFromItsTypeAndValue() {
        assertEquals(utf8("string", "abc"), data.serialize("abc"));
        assertEquals(utf8("money", "150 cents"), data.serialize(new Money(150)));

        G5EnumType colors = new G5EnumType("Colors", "colors");
        IG5EnumItem red = new IG5EnumItem() {
            public UUID id() {
                return new UUID(7, 7);
            }

            public IG5Type getG5Type() {
                return colors;
            }
        };
        EntityStructureType pointType = new EntityStructureType("Point", "point");
        SimpleStructureLayout point = new SimpleStructureLayout(pointType, G5Structure.class)
                .field("x", G5TypeSet.typeSet(G5Types.NUMBER)).field("y", G5TypeSet.typeSet(G5Types.NUMBER));
        SimpleStructureLayout wrapper = new SimpleStructureLayout(pointType, Wrapped.class)
                .field("value", G5TypeSet.typeSet(G5Types.STRING));
        // Holds one value of each kind under test, including both booleans, a type, an enum item,
        // an array, a plain and a wrapping structure, and a host value.
        List<Object> values = List.of("abc", true, false, new BigDecimal("1.5"), UndefinedG5Type.VALUE_INSTANCE,
                new UUID(1, 2), Instant.ofEpochSecond(5, 6), LocalTime.of(1, 2), LocalDate.of(2020, 1, 2),
                LocalDateTime.of(2020, 1, 2, 3, 4), Duration.ofSeconds(9, 1), ZoneId.of("Europe/Moscow"), red,
                G5Types.NUMBER, G5Structure.builder(wrapper).setField(wrapper.fields().get(0), "inner").build(),
                new G5BinaryObjectRef(new UUID(3, 4)),
                G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), List.of("a", "b")),
                G5Structure.builder(point).setField(point.fields().get(0), BigDecimal.ONE)
                        .setField(point.fields().get(1), BigDecimal.TEN).build(),
                new Money(1));
        // Each value must encode the same way twice, and the set must end with one entry per
        // value, so no two of these values may share an encoding.
        Set<ByteString> distinct = new HashSet<>();
        for (Object value : values) {
            assertEquals(data.serialize(value), data.serialize(value));
            distinct.add(data.serialize(value));
        }
        assertEquals(values.size(), distinct.size());
    }

    @Test
    void hashesValuesWithSha256() {
        ByteString hash = runtime.serialize(List.of("abc", new BigDecimal("1.50")));
        // 1.50 and 1.5 give the same hash, while 1.6, or the same list under the Money type, does
        // not.
        assertEquals(hash, runtime.serialize(List.of("abc", new BigDecimal("1.5"))));
        assertNotEquals(hash, runtime.serialize(List.of("abc", new BigDecimal("1.6"))));
        assertNotEquals(hash, runtime.serializeTyped(MONEY, List.of("abc", new BigDecimal("1.50"))));
        assertEquals(32, hash.size());
    }

    @Test
    void normalizesDecimals() {
        assertEquals(data.serialize(new BigDecimal("1.5")), data.serialize(new BigDecimal("1.50")));
        // Trailing zeros and exponent form are dropped, so 1E+2 and 100.00 both encode as 100. Yet
        // 1.5 and 15 stay apart, so the position of the digits is kept.
        assertEquals(data.serialize(new BigDecimal("100")), data.serialize(new BigDecimal("1E+2")));
        assertEquals(data.serialize(new BigDecimal("100")), data.serialize(new BigDecimal("100.00")));
        assertNotEquals(data.serialize(new BigDecimal("1.5")), data.serialize(new BigDecimal("15")));
    }

    @Test
    void refusesValuesItCantSerialize() {
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class, () -> data.serialize(new Object()));
        assertTrue(unknown.getMessage().startsWith("Unknown type for "));
        // Built without the Money serializer, the same Money value fails with a message naming its
        // class instead of the unknown-type message.
        EntityData withoutHostSerializer = ValueSerializerFactory.newInstance(Set.of());
        IllegalArgumentException noSerializer = assertThrows(IllegalArgumentException.class,
                () -> withoutHostSerializer.serialize(new Money(1)));
        assertEquals("No AttributeValueClassSerializer for class " + Money.class.getName(), noSerializer.getMessage());
        // Null is refused with IllegalArgumentException rather than given an encoding.
        assertThrows(IllegalArgumentException.class, () -> data.serialize(null));
    }
}
