/*
 * Presents an existing field comparison context to converters as if rows came from an old
 * structure value instead of a table. Most queries are forwarded to the wrapped context:
 * blueprints, type mirrors, casts, view models, model indexes and slot shifts. The row source is
 * replaced by a ChangedStructureItemsHolder built from the old expression and, when an old type
 * exists, from the old blueprint's fields with holders drawn from the old configuration model.
 * View-level operations such as field conversion, incorrect indices and view migrations throw
 * UnsupportedOperationException.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com._1c.dmf.comparator.IConfigurationModelIndex;
import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror;
import com.e1c.g5.datalayer.typemirrors.TypeMirror;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.ITableIndex;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.expressions.CastExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.MigrationG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewsModelParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewsModelParametersHolder;
import com.e1c.g5rt.types.IG5Type;

import java.util.Set;

class ComparisonContextWrapper implements IFieldComparisonContext
{

	private final IFieldComparisonContext context;
	/**
	 * Row source for converters that run under this wrapper; it is set once, in the constructor.
	 */
	private final ChangedStructureItemsHolder holder;

	/**
	 * A null oldType, meaning no matching old type, yields a holder with only the expression and
	 * no fields. oldExpression itself is null when the wrapper serves only to evaluate converter
	 * conditions, as isStructureChanged does.
	 */
	ComparisonContextWrapper(IFieldComparisonContext context, @Nullable IG5Type oldType, IExpression oldExpression)
	{
		this.context = context;
		if (oldType != null)
		{
			StructuralTypeMirrorBlueprint blueprint = context.getOldBlueprint(oldType);
			this.holder = new ChangedStructureItemsHolder(oldExpression, blueprint.getFields(),
					ChangedStructureConverter.createHolderFunction((ConfigurationMigrationModel) context.getOldConfigurationModel(), blueprint));
		}
		else
		{
			this.holder = new ChangedStructureItemsHolder(oldExpression);
		}
	}

	public IFromListItemParametersHolder getFromListItemHolder()
	{
		return holder;
	}

	public ConfigurationMigrationModel getOldModel()
	{
		// Both accessors cast the wrapped context's models to ConfigurationMigrationModel, so the
		// wrapped context must supply that model type.
		return (ConfigurationMigrationModel) context.getOldConfigurationModel();
	}

	public ConfigurationMigrationModel getNewModel()
	{
		return (ConfigurationMigrationModel) context.getNewConfigurationModel();
	}

	@Override
	public StructuralTypeMirrorBlueprint findOldBlueprint(IG5Type type)
	{
		return context.getOldBlueprint(type);
	}

	@Override
	public StructuralTypeMirrorBlueprint findNewBlueprint(IG5Type type)
	{
		return context.getNewBlueprint(type);
	}

	@Override
	public TypeMirror findOldTypeMirror(IG5Type type)
	{
		return context.findOldTypeMirror(type);
	}

	@Override
	public TypeMirror findNewTypeMirror(IG5Type type)
	{
		return context.findNewTypeMirror(type);
	}

	@Override
	public CastExpression cast(IExpression expression, IG5Type type)
	{
		return context.cast(expression, type);
	}

	@Override
	public INewViewsModelParametersHolder getNewViewsModel()
	{
		return context.getNewViewsModel();
	}

	@Override
	public IOldViewsModelParametersHolder getOldViewsModel()
	{
		return context.getOldViewsModel();
	}

	/**
	 * getConvertExpression routes here, so converting a table field through this wrapper always
	 * throws; only converters that do not call it can run under the wrapper.
	 */
	public IExpression convertField(IField field)
	{
		throw new UnsupportedOperationException();
	}

	public Set<ITableIndex> getIncorrectIndices(INewViewParametersHolder viewHolder)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * getMigrations routes here and throws in the same way.
	 */
	public Set<MigrationG5> getViewMigrations(ITableView oldView)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public IConfigurationModelIndex<ITableView, IField> getOldConfigurationModelIndex()
	{
		return context.getOldConfigurationModelIndex();
	}

	@Override
	public IConfigurationModelIndex<ITableView, IField> getNewConfigurationModelIndex()
	{
		return context.getNewConfigurationModelIndex();
	}

	@Override
	public int getStructureSlotsShift(StructuralTypeMirror mirror)
	{
		return context.getStructureSlotsShift(mirror);
	}

	@Override
	public IExpression getConvertExpression(IField field)
	{
		return convertField(field);
	}

	/**
	 * Converters see the old structure holder as their row source instead of the wrapped context's
	 * source.
	 */
	@Override
	public IFromListItemParametersHolder getRowSource()
	{
		return getFromListItemHolder();
	}

	@Override
	public Set<MigrationG5> getMigrations(ITableView oldView)
	{
		return getViewMigrations(oldView);
	}

	/**
	 * Both configuration model getters go through the casting accessors above.
	 */
	@Override
	public ConfigurationMigrationModel getNewConfigurationModel()
	{
		return getNewModel();
	}

	@Override
	public ConfigurationMigrationModel getOldConfigurationModel()
	{
		return getOldModel();
	}
}
