/*
 * Converts a runtime value into bytes by writing an encoding of its runtime type followed by an
 * encoding of the value itself. Built-in branches cover strings, booleans, decimals, the undefined
 * value, UUIDs, date and time types, enum items, types, wrapped values, binary object refs,
 * arrays, structures, durations and zone ids; any other class goes to an injected attribute
 * serializer matched by exact class. Arrays and structures recurse through the public serialize,
 * so each element and field carries its own type prefix.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.common.AttributeSerializer;
import com.e1c.g5rt.appengine.core.entity.common.EntityData;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.vals.IG5EnumItem;
import com.e1c.g5rt.utils.common.Converter;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import lombok.val;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

@DiComponent
public final class ValueSerializerImpl implements EntityData
{
    /**
     * Shared one-byte constants for booleans: 1 for true, 0 for false.
     */
    private static final ByteString TRUE_BYTES = ByteString.wrap(new byte[] { 1 });
    private static final ByteString FALSE_BYTES = ByteString.wrap(new byte[] { 0 });
    /**
     * Keyed by the exact value class; lookups never consider superclasses or interfaces.
     */
    private final Map<Class<?>, AttributeSerializer<?>> serializers;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Inject
    ValueSerializerImpl(Set<AttributeSerializer<?>> serializers)
    {
        this.serializers = new HashMap<>(serializers.size());
        for (val s : serializers)
        {
            // If two serializers report the same value class, the later one in set iteration order
            // replaces the earlier.
            this.serializers.put(s.getValueClass(), s);
        }
    }

    @Override
    public ByteString serialize(Object value)
    {
        // Null is rejected up front, and a value whose runtime type cannot be determined fails
        // with its class name in the message.
        G5Preconditions.checkArgumentNotNull(value);
        IG5Type type = G5Types.tryGetTypeFromObject(value);
        if (type == null)
            throw new IllegalArgumentException("Unknown type for " + value + " [" + value.getClass().getName() + "]");

        // The type goes through the same serializeValue path, where an IG5Type becomes the UTF-8
        // bytes of its serialized id; the type bytes and the value bytes are then concatenated in
        // that order.
        val typeBuf = serializeValue(type);
        val valueBuf = serializeValue(value);
        return ByteString.copyFrom(Arrays.asList(typeBuf, valueBuf));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private ByteString serializeValue(Object value)
    {
        // The first matching branch wins, so branch order matters; a value that was both a wrapped
        // value and a structure, for example, would be encoded as a wrapped value.
        if (value instanceof String)
        {
            return ByteString.copyFromUtf8((String) value);
        }
        else if (value instanceof Boolean)
        {
            return value.equals(Boolean.TRUE) ? TRUE_BYTES : FALSE_BYTES;
        }
        else if (value instanceof BigDecimal)
        {
            // Decimals are normalized first so equal numbers with different scales give the same
            // text; 1.50 and 1.5 both become "1.5".
            return ByteString.copyFromUtf8(normalizeDecimal((BigDecimal) value).toString());
        }
        else if (value == UndefinedG5Type.VALUE_INSTANCE)
        {
            // The undefined value is matched by identity and contributes no value bytes, only its
            // type prefix.
            return ByteString.EMPTY;
        }
        else if (value instanceof UUID)
        {
            return ByteString.wrap(Converter.uuidToBytes((UUID) value));
        }
        else if (value instanceof Instant)
        {
            Instant instant = ((Instant) value);
            // Instants take 12 bytes: 8 bytes of epoch seconds, then 4 bytes of nanoseconds,
            // big-endian as ByteBuffer writes by default.
            ByteBuffer buf = ByteBuffer.allocate(Long.BYTES + Integer.BYTES);
            buf.putLong(instant.getEpochSecond());
            buf.putInt(instant.getNano());
            // flip sets the limit to the written length and rewinds, so the wrapped bytes are
            // exactly the ones put.
            buf.flip();
            return ByteString.wrap(buf);
        }
        else if (value instanceof LocalTime)
        {
            LocalTime t = ((LocalTime) value);
            ByteBuffer buf = ByteBuffer.allocate(Long.BYTES);
            // Time of day becomes 8 bytes of nanoseconds since midnight; 00:00:01 gives
            // 1000000000.
            buf.putLong(t.toNanoOfDay());
            buf.flip();
            return ByteString.wrap(buf);
        }
        else if (value instanceof LocalDate)
        {
            LocalDate d = ((LocalDate) value);
            ByteBuffer buf = ByteBuffer.allocate(Long.BYTES);
            // Dates become 8 bytes holding the epoch day count, which is negative for days before
            // the epoch.
            buf.putLong(d.toEpochDay());
            buf.flip();
            return ByteString.wrap(buf);
        }
        else if (value instanceof LocalDateTime)
        {
            LocalDateTime dt = ((LocalDateTime) value);
            // Date-times take 16 bytes, the epoch day followed by the nanosecond of day, with no
            // zone or offset.
            ByteBuffer buf = ByteBuffer.allocate(Long.BYTES * 2);
            buf.putLong(dt.toLocalDate().toEpochDay());
            buf.putLong(dt.toLocalTime().toNanoOfDay());
            buf.flip();
            return ByteString.wrap(buf);
        }
        else if (value instanceof IG5EnumItem)
        {
            IG5EnumItem g5Enum = ((IG5EnumItem) value);
            // Enum items are encoded only by their UUID, not by name or position.
            return ByteString.wrap(Converter.uuidToBytes(g5Enum.id()));
        }
        else if (value instanceof IG5Type)
        {
            return ByteString.wrap(((IG5Type) value).serializeById().getBytes(StandardCharsets.UTF_8));
        }
        else if (value instanceof WrappedValue)
        {
            // Wrapped values are encoded as their unwrapped content through this same method, so
            // the inner value gets no separate type prefix.
            return serializeValue(((WrappedValue) value).unwrap());
        }
        else if (value instanceof G5BinaryObjectRef)
        {
            // Binary object refs contribute the bytes of their id.
            return ((G5BinaryObjectRef) value).id().getBytes();
        }
        else if (value instanceof IG5ReadableArray)
        {
            IG5ReadableArray<?> array = ((IG5ReadableArray<?>) value);
            List<ByteString> arrayBytes = new ArrayList<>(array.size());
            for (Object o : array)
            {
                // Each element goes through serialize, so it gets its own type prefix, and a null
                // element is rejected.
                arrayBytes.add(serialize(o));
            }

            return ByteString.copyFrom(arrayBytes);
        }
        else if (value instanceof G5Structure)
        {
            G5Structure struct = ((G5Structure) value);
            // Fields are encoded in layout order, each with its own type prefix; field names are
            // not written.
            List<ByteString> arrayBytes = new ArrayList<>(struct.getLayout().fields().size());
            for (IStructureLayoutEx.Field field : struct.getLayout().fields())
            {
                arrayBytes.add(serialize(struct.getFieldValue(field)));
            }

            return ByteString.copyFrom(arrayBytes);
        }
        else if (value instanceof Duration)
        {
            Duration duration = ((Duration) value);

            ByteBuffer buf = ByteBuffer.allocate(Long.BYTES + Integer.BYTES);
            // Durations use the same 12-byte seconds-plus-nanos shape as instants; 1.5 seconds
            // gives 1 and 500000000.
            buf.putLong(duration.getSeconds());
            buf.putInt(duration.getNano());
            buf.flip();
            return ByteString.wrap(buf);
        }
        else if (value instanceof ZoneId)
        {
            ZoneId id = ((ZoneId) value);
            // Zone ids are normalized first, so a region id with fixed rules and its equivalent
            // offset produce the same bytes.
            return ByteString.wrap(id.normalized().getId().getBytes(StandardCharsets.UTF_8));
        }
        else
        {
            // The fallback lookup uses the exact runtime class, so a subclass of a registered
            // value class is not found and fails with IllegalArgumentException.
            AttributeSerializer serializer = serializers.get(value.getClass());
            if (serializer == null)
                throw new IllegalArgumentException("No AttributeValueClassSerializer for class " + value.getClass().getName());

            return serializer.serialize(value);
        }
    }

    /**
     * Returns a decimal without trailing fractional zeros and with a scale that is never negative;
     * 1.500 (scale 3) strips to 1.5, 100.00 strips to 1E+2 with scale -2, which setScale(0) turns
     * back into 100, and a scale-0 value such as 100 passes through unchanged.
     */
    private static BigDecimal normalizeDecimal(BigDecimal val)
    {
        int scale = val.scale();
        if (scale == 0)
        {
            return val;
        }
        else if (scale > 0)
        {
            // убираем завершающие нули
            BigDecimal normal = val.stripTrailingZeros();
            // Stripping can push the scale below zero when the integer part itself ends in zeros,
            // which is why this check is needed.
            if (normal.scale() >= 0)
                return normal;
            return normal.setScale(0);
        }
        else
        {
            // A negative scale such as 1E+3 is rescaled to 0, giving 1000; only zeros are added,
            // so no digits are lost and no exception can arise.
            return val.setScale(0);
        }
    }
}
