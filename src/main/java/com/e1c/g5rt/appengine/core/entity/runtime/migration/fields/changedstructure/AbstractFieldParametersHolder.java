/*
 * Base for parameter holders that describe one field of a structural type blueprint. The field's
 * name and type domain come from the blueprint field, and every parameter lookup goes unchanged to
 * a separate holder given at construction. The context argument is passed through as given. Owner
 * lookup goes through createOwnerHolder, which throws UnsupportedOperationException here, so
 * getOwner fails unless a subclass overrides that method.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolder;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IColumnG5ParametersHolder;

/**
 * T is the type getOwner returns; FieldParametersHolder fixes it to INewViewParametersHolder.
 */
abstract class AbstractFieldParametersHolder<T extends IParametersHolder<ConfigurationMigrationModel>>
		implements IColumnG5ParametersHolder<T>
{

	protected final StructuralTypeMirrorBlueprint.Field field;
	/**
	 * Answers every hasParameter and getParameterValue call; the blueprint field answers only name
	 * and type domain.
	 */
	private final IParametersHolder<ConfigurationMigrationModel> parametersHolder;

	AbstractFieldParametersHolder(StructuralTypeMirrorBlueprint.Field field, IParametersHolder<ConfigurationMigrationModel> parametersHolder)
	{
		this.field = field;
		this.parametersHolder = parametersHolder;
	}

	@Override
	public ShortName getName()
	{
		return field.getName();
	}

	public TypeDomain getTypeDomain()
	{
		return field.getTypeDomain();
	}

	@Override
	public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String parameterName)
	{
		return parametersHolder.hasParameter(context, parameterName);
	}

	@Override
	public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String parameterName)
	{
		return parametersHolder.getParameterValue(context, parameterName);
	}

	/**
	 * Subclasses that can describe an owner override this; getOwner calls it on every request and
	 * keeps no result.
	 */
	public T createOwnerHolder(IG5ComparisonContext context)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public T getOwner(IG5ComparisonContext context)
	{
		return createOwnerHolder(context);
	}

}
