/*
 * Emits a critical control for object views whose index is flagged as incorrect.
 * getConvertCondition selects those views. createControl narrows the generic context and
 * parameters to their view forms and delegates to buildCreateIndexControl. That method packs the
 * control code, the view's full name and a select query into a ControlG5. ControlUpdateLogProvider
 * recognises the same code and reports that the index cannot be created.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import com._1c.dmf.comparator.contexts.IEntityComparisonContext;
import com._1c.dmf.comparator.parametersholders.model.newmodel.INewEntityParametersHolder;
import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com._1c.dmf.model.changes.Control;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.datalayer.runtime.treesql.EntityTreeSqlColumns;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IControlG5Converter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.ControlG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ConverterPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

/**
 * <b>Используется:</b><br>
 * Добавляет контроль необходимости пересоздания индекса для объектной вью
 *  с некорректным индексом
 */
@DiComponent
public final class CreateIndexControlConverter implements IControlG5Converter {

	/**
	 * Shared with ControlUpdateLogProvider, which dispatches on this exact string.
	 */
	public static final String createIndexControlCode = "CREATE_INDEX_CONTROL";


	@Override
	public IPredicate<? super INewViewParametersHolder, ConfigurationMigrationModel, ? super IViewComparisonContext> getConvertCondition() {
		return CommonPredicates.and(
			ConverterPredicates.isObjectView(),
			ConverterPredicates.hasIncorrectIndex()
		);
	}

	public ControlG5 buildCreateIndexControl(IViewComparisonContext ctx, INewViewParametersHolder viewEntityParameters) {
		// The cast relies on views that pass isObjectView being IReferenceView instances; any
		// other view type throws ClassCastException.
		IReferenceView entityView = (IReferenceView) viewEntityParameters.getView();
		String entityName = entityView.getName().getFullName();
		// The trailing entityName becomes the control parameter that the log provider reads as the
		// view name for its message.
		return ControlG5.criticalControl(createIndexControlCode, entityName,
			QueryConstruct.selectQuery(
				SelectList.select(
					EntityTreeSqlColumns.controlSelectExpression
				)
			), entityName
		);
	}


	@Override
	public Control createControl(
		IEntityComparisonContext ctx,
		INewEntityParametersHolder entityParameters
	) {
		// Both casts assume the caller passes a view comparison context and a view parameter
		// holder.
		return buildCreateIndexControl((IViewComparisonContext) ctx, (INewViewParametersHolder) entityParameters);
	}
}
