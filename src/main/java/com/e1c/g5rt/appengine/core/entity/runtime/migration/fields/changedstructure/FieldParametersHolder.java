/*
 * Describes one field of a structural type blueprint as a new-model field parameters holder, so
 * field converters can be evaluated against structure members instead of view columns. Defaults
 * come from the blueprint field's value provider, and the field never belongs to a multiple view.
 * Every accessor tied to a backing view or view field throws UnsupportedOperationException, and so
 * does the inherited getOwner.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com._1c.dmf.comparator.parametersholders.IParametersHolder;
import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.views.DefaultFieldValue;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

import kotlin.jvm.functions.Function0;

class FieldParametersHolder extends AbstractFieldParametersHolder<INewViewParametersHolder>
		implements INewFieldParametersHolder
{

	FieldParametersHolder(StructuralTypeMirrorBlueprint.Field field, IParametersHolder<ConfigurationMigrationModel> parametersHolder)
	{
		super(field, parametersHolder);
	}

	@Override
	@Nullable
	public DefaultFieldValue getDefaultValue()
	{
		// A missing provider means no default at all, returned as null, rather than a default
		// whose value is null.
		Function0 defaultValue = field.getDefaultValueProvider();
		return defaultValue == null ? null : new DefaultFieldValue.Value(defaultValue);
	}

	@Override
	public boolean belongsToMultipleView()
	{
		return false;
	}

	@Override
	public IField getField()
	{
		throw new UnsupportedOperationException();
	}

	public INewViewParametersHolder getView()
	{
		throw new UnsupportedOperationException();
	}

	public IField getViewField()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * getAttribute and getMultipleFieldStorageView call the throwing accessors, so they throw as
	 * well.
	 */
	@Override
	public IField getAttribute()
	{
		return getViewField();
	}

	@Override
	public INewViewParametersHolder getMultipleFieldStorageView()
	{
		return getView();
	}

}
