/*
 * DI component turning a list of items into a ByteString, with or without a given G5SimpleType.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5SimpleType;

import java.util.List;

@DiComponent
public interface EntityRuntime
{
	ByteString serializeTyped(G5SimpleType type, List<Object> items);

	ByteString serialize(List<Object> items);
}
