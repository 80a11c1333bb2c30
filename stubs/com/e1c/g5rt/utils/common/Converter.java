// Stand-in for the platform's value conversions: only what this module calls.
package com.e1c.g5rt.utils.common;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class Converter {

    private Converter() {
    }

    public static byte[] uuidToBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }
}
