/*
 * Exposes a fixed list of structure fields as field parameter holders, each addressed as an
 * attribute of one shared expression. Lookups scan the fields in their given order and return the
 * first match. Name lookups compare field names, and pointer lookups ask each field whether a
 * named parameter is present or holds a given value. The holder itself carries no parameters and
 * has no row source, so those calls report absence or throw. Each field holder points back to this
 * holder as both its parent and its owner.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolder;
import com._1c.dmf.comparator.parametersholders.NamedParameterPointer;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint.Field;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.statements.IFromListItem;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.NoSuchElementException;

import java8.util.function.Function;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

/**
 * Предоставляет параметры для полей изменившей структуры.
 *
 */
class ChangedStructureItemsHolder implements IFromListItemParametersHolder
{

	/**
	 * Base expression; each field's expression is this expression's attribute with the field name.
	 */
	private final IExpression expression;
	/**
	 * Field holders in the order of the constructor's field list; empty when the expression-only
	 * constructor is used.
	 */
	private final ImmutableList<ChangedStructureFieldHolder> items;

	/**
	 * With no fields, findField and the find methods return null and getField throws for any name.
	 */
	ChangedStructureItemsHolder(final IExpression expression)
	{
		this.expression = expression;
		this.items = ImmutableList.of();
	}

	/**
	 * childHoldersFactory is called once per field, in list order, with the field's name, and its
	 * result becomes that field's child holder.
	 */
	ChangedStructureItemsHolder(final IExpression expression, List<Field> fields,
		final Function<ShortName, IParametersHolder<ConfigurationMigrationModel>> childHoldersFactory)
	{
		this.expression = expression;
		ImmutableList.Builder<ChangedStructureFieldHolder> fieldsBuilder = ImmutableList.builder();
		for (Field field : fields)
			fieldsBuilder.add(new ChangedStructureFieldHolder(field, childHoldersFactory.apply(field.getName())));
		items = fieldsBuilder.build();
	}

	@Override
	public IFromListItemFieldParametersHolder findField(ShortName name)
	{
		// Linear scan in field order, so if two fields share a name the earlier one wins; for
		// fields [a, b], findField(b) returns b's holder and findField(c) returns null.
		for (ChangedStructureFieldHolder item : items)
			if (item.getName().equals(name))
				return item;
		return null;
	}

	/**
	 * Strict variant of findField for callers that require the field to exist.
	 */
	public IFromListItemFieldParametersHolder getField(ShortName name)
	{
		IFromListItemFieldParametersHolder res = findField(name);
		if (res != null)
			return res;
		throw new NoSuchElementException();
	}

	public Stream<? extends IFromListItemFieldParametersHolder> getItems()
	{
		return StreamSupport.stream(items);
	}

	/**
	 * The holder has no parameters of its own, so hasParameter is always false and
	 * getParameterValue and getRowSource always throw.
	 */
	@Override
	public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> ctx, String param)
	{
		return false;
	}

	@Override
	public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> ctx, String param)
	{
		throw new NoSuchElementException();
	}

	@Override
	public IFromListItem getRowSource()
	{
		throw new UnsupportedOperationException();
	}

	// region Interface API Impl

	public IFromListItemFieldParametersHolder tryFind(IComparisonContext ctx, NamedParameterPointer namedParamKey)
	{
		// The cast throws ClassCastException unless the context is an IG5ComparisonContext; the
		// pointer's value type is not checked here.
		return findPresent((IG5ComparisonContext)ctx, namedParamKey);
	}

	@Override
	public IFromListItemFieldParametersHolder tryFind(IComparisonContext ctx, NamedParameterPointer namedParamKey, Object value)
	{
		return findByValue((IG5ComparisonContext)ctx, namedParamKey, value);
	}

	public <V> IFromListItemFieldParametersHolder findByValue(final IG5ComparisonContext ctx,
		NamedParameterPointer<ConfigurationMigrationModel, IG5ComparisonContext, V> pointer, V expectedVal)
	{
		for (ChangedStructureFieldHolder item : items)
			if (pointer.isPresent(ctx, item))
			{
				V val = pointer.value(ctx, item);
				// expectedVal must not be null, since equals is called on it; a present value of
				// null simply fails to match.
				if (expectedVal.equals(val))
					return item;
			}

		return null;
	}

	public IFromListItemFieldParametersHolder findPresent(final IG5ComparisonContext ctx,
		NamedParameterPointer<ConfigurationMigrationModel, IG5ComparisonContext, Void> pointer)
	{
		// Returns the first field, in list order, on which the pointer reports the parameter
		// present, or null if none does.
		for (ChangedStructureFieldHolder item : items)
			if (pointer.isPresent(ctx, item))
				return item;
		return null;
	}

	// endregion

	private class ChangedStructureFieldHolder extends AbstractFieldParametersHolder<IFromListItemParametersHolder>
		implements IFromListItemFieldParametersHolder
	{

		@SuppressWarnings("TypeMayBeWeakened")
		private ChangedStructureFieldHolder(Field field,
			IParametersHolder<ConfigurationMigrationModel> childHolder)
		{
			super(field, childHolder);
		}

		/**
		 * For a field named x, this yields the base expression's attribute x.
		 */
		public IExpression attributeExpression()
		{
			return ChangedStructureItemsHolder.this.expression.attribute(this.getName());
		}

		/**
		 * Both parent and owner resolve to the enclosing holder, whatever the context.
		 */
		@Override
		public IFromListItemParametersHolder getParentHolder(IG5ComparisonContext ctx)
		{
			return ChangedStructureItemsHolder.this;
		}

		@Override
		public IFromListItemParametersHolder getOwner(IG5ComparisonContext ctx)
		{
			return getParentHolder(ctx);
		}

		@Override
		public IExpression getExpression()
		{
			return attributeExpression();
		}

	}

}
