/*
 * Turns a list of values into a SHA-256 hash: the injected serializer encodes each value, the
 * pieces are concatenated in list order, and the concatenation is digested. The typed variant puts
 * the UTF-8 bytes of the type's unique id first, so the same values under different types hash
 * differently.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal;

import com.e1c.g5rt.appengine.core.entity.common.EntityData;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityRuntime;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5SimpleType;
import com.e1c.g5rt.utils.common.io.UncheckedIOException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class ValueHasherImpl implements EntityRuntime
{
    private final EntityData valueSerializer;

    @Inject
    ValueHasherImpl(EntityData valueSerializer)
    {
        this.valueSerializer = valueSerializer;
    }

    @Override
    public ByteString serializeTyped(G5SimpleType type, List<Object> values)
    {
        // Capacity is one more than the value count to leave room for the type id, which must be
        // added before digest appends the values.
        List<ByteString> parts = new ArrayList<>(values.size() + 1);
        parts.add(ByteString.wrap(type.getUniqueId().getBytes(StandardCharsets.UTF_8)));
        return digest(parts, values);
    }

    /**
     * An empty list is allowed: this method then hashes zero bytes, while serializeTyped hashes
     * only the type id.
     */
    @Override
    public ByteString serialize(List<Object> values)
    {
        return digest(new ArrayList<>(values.size()), values);
    }

    public ByteString digest(List<ByteString> parts, List<Object> values)
    {
        for (Object value : values)
        {
            ByteString data = valueSerializer.serialize(value);
            parts.add(data);
        }

        // All parts are joined into one buffer in list order, so value order changes the hash.
        ByteString buffer = ByteString.copyFrom(parts);

        // A fresh MessageDigest is created per call, so no digest state is shared between calls,
        // and try-with-resources closes the stream.
        try (DigestInputStream input = new DigestInputStream(buffer.newInput(), sha256Digest()))
        {
            input.getMessageDigest().reset();
            // Reading to the end pushes every byte through the digest; the loop body is empty
            // because each read updates the digest itself.
            while (input.read() != -1)
            {
            }

            // SHA-256 output is always 32 bytes, whatever the input length.
            return ByteString.wrap(input.getMessageDigest().digest());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static MessageDigest sha256Digest()
    {
        try
        {
            return MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            // Missing SHA-256 support is treated as an environment failure and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
