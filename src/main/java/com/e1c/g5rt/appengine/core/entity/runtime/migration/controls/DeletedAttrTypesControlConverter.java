/*
 * Emits a critical control when an array-valued attribute, held in a multiple-field view, loses
 * types from its item field. The condition requires such a view to have an old version and a
 * non-empty set of removed types. buildDeletedAttrTypesControl then recomputes that set and builds
 * a query that looks for stored items still holding one of those types. It also adds the entity
 * name and the removed-type signature for the message that ControlUpdateLogProvider formats.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import static com._1c.dmf.comparator.predicates.CommonPredicates.and;
import static com._1c.dmf.comparator.predicates.CommonPredicates.not;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.hasNoOldView;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.isInMultipleFieldView;
import static com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates.requireOldView;

import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com._1c.dmf.comparator.predicates.IPredicate;
import com._1c.dmf.model.changes.Control;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.datalayer.runtime.treesql.EntityTreeSqlColumns;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IControlG5Converter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.ControlG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.LangAlias;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * <b>Используется:</b> <br>
 * Добавляет контроль удаления типов для реквизитов-массивов при уменьшении набора типов
 */
@DiComponent
public final class DeletedAttrTypesControlConverter implements IControlG5Converter {

	/**
	 * ControlUpdateLogProvider matches this code to pick the array-attribute message.
	 */
	public static final String deletedAttrTypesControlCode = "DELETED_ATTR_TYPES_CONTROL";

	@Override
	public IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> getConvertCondition() {
		// The not(hasNoOldView()) clause is what lets requireOldView in the helpers find an old
		// view for the same entity.
		return and(
			isInMultipleFieldView(),
			not(hasNoOldView()),
			typesChangedPredicate()
		);
	}

	private static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> typesChangedPredicate() {
		return (ctx, entityParameters) -> !getDeletedAttrTypes(ctx, entityParameters).isEmpty();
	}

	/**
	 * Returns the old item types minus the new item types, leaving null out of both. For old
	 * {String, Number} and new {String} the result is {Number}, while a change that only adds
	 * types gives an empty set. Sets.difference yields an unmodifiable live view, not a copy.
	 */
	private static Set<IG5Type> getDeletedAttrTypes(IViewComparisonContext ctx, INewViewParametersHolder entityParameters) {
		IMultipleFieldView oldView = (IMultipleFieldView) requireOldView(ctx, entityParameters).getView();
		IMultipleFieldView newView = (IMultipleFieldView) entityParameters.getView();
		return Sets.difference(
			oldView.getItemField().getTypeDomain().getTypesWithoutNull(),
			newView.getItemField().getTypeDomain().getTypesWithoutNull()
		);
	}

	public ControlG5 buildDeletedAttrTypesControl(IViewComparisonContext ctx, INewViewParametersHolder entityParameters) {
		IMultipleFieldView oldView = (IMultipleFieldView) requireOldView(ctx, entityParameters).getView();
		Set<IG5Type> deletedAttrTypes = getDeletedAttrTypes(ctx, entityParameters);

		// The control name uses the default-language name, while the FROM clause below uses
		// oldView.getName().
		String entityName = oldView.getName(LangAlias.DEFAULT).getFullName();
		String typesSignature = G5TypeSet.typeSet(deletedAttrTypes).getSignature(LangAlias.DEFAULT);
		// Queries the old view for rows whose item value type is one of the removed types, and
		// fetch(1L) stops at the first such row. entityName and typesSignature follow the query as
		// message parameters 0 and 1.
		return ControlG5.criticalControl(deletedAttrTypesControlCode, entityName,
			QueryConstruct.selectQuery(
				SelectList.select(EntityTreeSqlColumns.controlSelectExpression),
				QueryConstruct.from(oldView.getName()),
				QueryConstruct.where(
					Expressions.valueType(QueryConstruct.field(oldView.getItemField().getName())).inValues(deletedAttrTypes)
				)
			).fetch(1L),
			entityName, typesSignature
		);
	}

	@Override
	public Control createControl(IEntityComparisonContext ctx, INewEntityParametersHolder entityParameters) {
		return buildDeletedAttrTypesControl((IViewComparisonContext) ctx, (INewViewParametersHolder) entityParameters);
	}
}
