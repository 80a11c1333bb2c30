// Stand-in for the platform's reference to a stored binary object: its id.
package com.e1c.g5rt.appengine.core.binary;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5SimpleType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5Value;
import com.e1c.g5rt.utils.common.Converter;

import java.util.UUID;

public final class G5BinaryObjectRef implements IG5Value {

    public static final G5SimpleType TYPE = new G5SimpleType("BinaryObjectRef", "binaryObjectRef", null);

    private final Id id;

    public G5BinaryObjectRef(UUID id) {
        this.id = new Id(id);
    }

    public Id id() {
        return id;
    }

    @Override
    public IG5Type getG5Type() {
        return TYPE;
    }

    public static final class Id {

        private final UUID value;

        private Id(UUID value) {
            this.value = value;
        }

        public ByteString getBytes() {
            return ByteString.wrap(Converter.uuidToBytes(value));
        }
    }
}
