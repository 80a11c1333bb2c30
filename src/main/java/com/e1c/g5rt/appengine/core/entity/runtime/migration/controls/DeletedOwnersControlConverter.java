/*
 * Emits a critical control when an entity's owner field, the field marked with ownerFieldParam,
 * loses reference types. getConvertCondition admits only views that have an old version, carry the
 * owner field in both versions and show a non-empty type difference. buildDeletedOwnersControl
 * then looks up the owner field in both versions and computes the removed types. It builds a query
 * that finds stored rows still owned by one of those types. ControlUpdateLogProvider maps the code
 * to a fixed message that takes no arguments.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import static com._1c.dmf.comparator.predicates.CommonPredicates.and;
import static com._1c.dmf.comparator.predicates.CommonPredicates.difference;
import static com._1c.dmf.comparator.predicates.CommonPredicates.fromItem;
import static com._1c.dmf.comparator.predicates.CommonPredicates.has;
import static com._1c.dmf.comparator.predicates.CommonPredicates.hasItem;
import static com._1c.dmf.comparator.predicates.CommonPredicates.isEmpty;
import static com._1c.dmf.comparator.predicates.CommonPredicates.not;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationParams.ownerFieldParam;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.viewPointer;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.hasNoOldView;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.oldViewMatches;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.requireOldView;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com._1c.dmf.comparator.predicates.IPredicate;
import com._1c.dmf.model.changes.Control;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.datalayer.runtime.treesql.EntityTreeSqlColumns;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IControlG5Converter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.ControlG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ConverterPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;
import com.e1c.g5rt.types.IG5Type;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * <b>Используется:</b><br>
 * Добавляет контроль удаления владельцев для справочников при уменьшении набора типов владельцев
 */
@DiComponent
public final class DeletedOwnersControlConverter implements IControlG5Converter {

	/**
	 * Dispatch key that ControlUpdateLogProvider compares against.
	 */
	public static final String deletedOwnersControlCode = "DELETED_OWNERS_CONTROL";

	@Override
	public IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> getConvertCondition() {
		// Clauses: an old view must exist, and the new and old views must each contain an item
		// marked ownerFieldParam. The two null-free type sets of that item, the first taken
		// through viewPointer, must also differ. The builder relies on all of these holding.
		return and(
				not(hasNoOldView()),
				hasItem(has(ownerFieldParam)),
				oldViewMatches(hasItem(has(ownerFieldParam))),
				not(isEmpty(difference(
						viewPointer(fromItem(has(ownerFieldParam), ConverterPredicates.typesWithoutNull())),
						fromItem(has(ownerFieldParam), ConverterPredicates.typesWithoutNull())
				)))
		);
	}

	public ControlG5 buildDeletedOwnersControl(IViewComparisonContext ctx, INewViewParametersHolder entityParameters) {
		IOldViewParametersHolder entityOldViewParameters = requireOldView(ctx, entityParameters);
		// find results are cast without null checks; the hasItem clauses of the condition are what
		// make the owner field present in both versions.
		IOldFieldParametersHolder ownerOldFieldParameters = (IOldFieldParametersHolder) entityOldViewParameters.find((IComparisonContext) ctx, ownerFieldParam);
		INewFieldParametersHolder ownerNewFieldParameters = (INewFieldParametersHolder) entityParameters.find((IComparisonContext) ctx, ownerFieldParam);
		// Old owner types minus new ones. With old {CatalogA, CatalogB} and new {CatalogA} the
		// removed set is {CatalogB}, and if types were only added it is empty.
		Set<IG5Type> deletedRefTypes = Sets.difference(
				ownerOldFieldParameters.getTypeDomain().getTypesWithoutNull(),
				ownerNewFieldParameters.getTypeDomain().getTypesWithoutNull()
		);
		// Uses the old view's name and its owner field name, selecting rows whose owner value type
		// is a removed type, and fetch(1L) stops at the first such row. No message parameters
		// follow the query.
		return ControlG5.criticalControl(deletedOwnersControlCode, entityOldViewParameters.getView().getName().getFullName(),
				QueryConstruct.selectQuery(
						SelectList.select(
								EntityTreeSqlColumns.controlSelectExpression
						),
						QueryConstruct.from(entityOldViewParameters.getName()),
						QueryConstruct.where(
								Expressions.valueType(QueryConstruct.field(ownerOldFieldParameters.getName())).inValues(deletedRefTypes)
						)
				).fetch(1L)
		);
	}

	@Override
	public Control createControl(IEntityComparisonContext ctx, INewEntityParametersHolder entityParameters) {
		// Both casts assume the caller passes a view comparison context and a view parameter
		// holder.
		return buildDeletedOwnersControl((IViewComparisonContext) ctx, (INewViewParametersHolder) entityParameters);
	}

}
