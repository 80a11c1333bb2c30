/*
 * Converts a new view during migration by reading its rows from the entity's old view. The convert
 * condition admits a view only if an old view exists and neither the holder nor a matching owner
 * of multiple fields is marked to skip the base converter. When it applies, the converter yields
 * exactly one row source, built from the old view. The generic entry point casts its arguments to
 * the view-specific types before delegating.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.views;

import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationParams;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IViewConverter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ParametersHolders;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Конвертер представлений для миграции данных.
 * Создает источник строк на основе старого представления сущности.
 *
 */
@DiComponent
public final class MigrationViewConverter implements IViewConverter
{

	@Inject
	MigrationViewConverter()
	{
		// Empty
	}

	@Override
	public IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> getConvertCondition()
	{
		// All three checks must pass: the old view exists, the holder lacks noBaseConverterParam,
		// and the multipleFieldOwnerMatches predicate built over that same parameter does not
		// match.
		return CommonPredicates.and(
			CommonPredicates.not(MigrationPredicates.hasNoOldView()),
			CommonPredicates.not(CommonPredicates.has(MigrationParams.noBaseConverterParam)),
			CommonPredicates.not(
				MigrationPredicates.multipleFieldOwnerMatches(CommonPredicates.has(MigrationParams.noBaseConverterParam)))
		);
	}

	public Collection<IFromListItemParametersHolder> buildRowSources(
		IViewComparisonContext ctx, INewViewParametersHolder newHolder)
	{
		// The old view is taken through requireOldView, so this is meant to run only after
		// getConvertCondition has accepted the holder.
		return Collections.singleton(ParametersHolders.fromView(MigrationPredicates.requireOldView(ctx, newHolder)));
	}

	@Override
	public Collection createRowSources(IEntityComparisonContext ctx, INewEntityParametersHolder newHolder)
	{
		// The casts throw ClassCastException if the context or holder is not view-specific.
		return buildRowSources((IViewComparisonContext)ctx, (INewViewParametersHolder)newHolder);
	}
}
