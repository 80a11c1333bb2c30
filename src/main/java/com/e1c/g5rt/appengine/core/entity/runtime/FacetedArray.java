/*
 * A G5Array whose single-value writes, through set, insert and add, first pass the value through
 * the structure field's primary facets followed by its secondary facets. The stored value is
 * whatever the facets return. A FacetViolationsException is rethrown as a
 * FieldFacetsViolationsException that names the field. The bulk methods insertAll and addAll loop
 * over insert and add, so each item is checked individually.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.core.entity.common.ArrayTypes;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.iface.IG5Iterable;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.facets.FacetViolationsException;
import com.e1c.g5rt.types.facets.IValueFacet;
import com.e1c.g5rt.types.struct.exceptions.FieldFacetsViolationsException;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.utils.common.collections.G5Collections;

import java.util.List;

public final class FacetedArray<T> extends G5Array<T> {

	private final IStructureLayoutEx.Field structField;

	public FacetedArray(G5TypeSet valueType, IStructureLayoutEx.Field structField)
	{
		// The array's type is derived from the element type set, while the field is kept only as
		// the source of facets and of the element type used by toTypedArray.
		super(ArrayTypes.arrayTypeOf(valueType));
		this.structField = structField;
	}

	public FacetedArray(List<T> data, G5TypeSet valueType, IStructureLayoutEx.Field structField)
	{
		super(ArrayTypes.arrayTypeOf(valueType), data, true);
		this.structField = structField;
	}

	@Override
	public void set(int index, T value)
	{
		value = applyFacets(value);
		super.set(index, value);
	}

	/**
	 * The index is incremented after each item, so the items keep their order; for example, items
	 * a and b inserted at 2 land at positions 2 and 3. A violation partway through leaves the
	 * items inserted before it in place.
	 */
	public void insertAll(IG5Iterable<? extends T> items, int startIndex)
	{
		for (T item : items) {
			insert(item, startIndex++);
		}
	}

	@Override
	public void insert(T value, int index)
	{
		value = applyFacets(value);
		super.insert(value, index);
	}

	/**
	 * Always returns true. If an item fails its facets, the items added before it remain in the
	 * array.
	 */
	public boolean addAll(IG5Iterable<? extends T> items)
	{
		for (T item : items) {
			add(item);
		}
		return true;
	}

	@Override
	public boolean add(T value)
	{
		value = applyFacets(value);
		return super.add(value);
	}

	/**
	 * The element type is taken as the first type argument of the field's single generic type, so
	 * the field must declare exactly one type.
	 */
	public G5Array<T> toTypedArray()
	{
		return wrapItems(
				G5TypeSet.typeSet(((G5GenType) structField.types().getSingleType()).typeArg(0)),
				this.asCollection()
		);
	}

	/**
	 * The cast back to TValue is unchecked and relies on the facets returning a value of the same
	 * type they were given.
	 */
	private <TValue> TValue applyFacets(TValue value)
	{
		try {
			return (TValue) IValueFacet.applyFacets(value, G5Collections.concat(structField.primaryFacets(), structField
					.secondaryFacets()));
		} catch (FacetViolationsException e) {
			throw new FieldFacetsViolationsException(structField, e.violations);
		}
	}

}
