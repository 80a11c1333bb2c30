/*
 * Loads entities of a given type by building TreeSQL select queries against the type's reference
 * view and running them through the executor. listReferences reads only the reference column,
 * while loadAll and loadWhere both funnel into loadWhereFetch. That method selects every
 * single-valued field ordered by reference, optionally caps the row count, and builds a
 * RowStructureMapper from the view and layout named by the type's descriptor. It then hands the
 * open row set to one of two loaders. Types whose view has multiple fields and that cannot be
 * assigned to SECURED_ENTITY go to the EntityCatalog; all others go to the ConditionalLoader.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5.treesql.dsl.QueryConstruct.field;
import static com.e1c.g5.treesql.dsl.QueryConstruct.from;
import static com.e1c.g5.treesql.dsl.SelectList.select;

import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.datalayer.views.IViewProvider;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5.treesql.dsl.WhereCondition;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.accesscontrol.common.AccessControlTypes;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.entity.common.EntityType;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

@PersistenceComponent
public class EntityLoader {

	private final IViewProvider viewProvider;
	private final IStructureLayoutExProvider layoutProvider;
	private final ITreeSqlExecutor executor;
	/**
	 * Receives row sets only for types that have multiple fields and are not secured entities; see
	 * loadWhereFetch.
	 */
	private final EntityCatalog referenceLoader;
	private final ConditionalLoader conditionalLoader;

	@Inject
	public EntityLoader(
			IViewProvider viewProvider, IStructureLayoutExProvider layoutProvider, ITreeSqlExecutor executor,
			EntityCatalog referenceLoader, ConditionalLoader conditionalLoader
	)
	{
		this.viewProvider = viewProvider;
		this.layoutProvider = layoutProvider;
		this.executor = executor;
		this.referenceLoader = referenceLoader;
		this.conditionalLoader = conditionalLoader;
	}

	/**
	 * The cast assumes the type's view is an IReferenceView; any other view kind fails here with a
	 * ClassCastException.
	 */
	public IField getReferenceField(EntityType entityType)
	{
		return ((IReferenceView) viewProvider.getView(entityType.descriptor().viewName())).getReferenceField();
	}

	/**
	 * The alias "ref" links the selected column to row.get("ref") below. No orderBy is applied, so
	 * the references come back in whatever order the executor yields them. The row set is closed
	 * by try-with-resources, even if a cast fails partway.
	 */
	public List<EntityReference> listReferences(EntityType entityType)
	{
		IReferenceView view = (IReferenceView) viewProvider.getView(entityType.descriptor().viewName());
		SelectStatement query = QueryConstruct
				.selectQuery(
						select(field(view.getReferenceField().getName()).as("ref")),
						from(view.getName())
				);
		List<EntityReference> result = new ArrayList<>();
		try (ITreeSqlRowSet rows = executor.executeQuery(query)) {
			for (ITreeSqlRow row : rows) {
				result.add((EntityReference) row.get("ref"));
			}
		}
		return result;
	}

	public <T extends Entity> EntityIterable<T> loadAll(EntityType entityType)
	{
		// Passes null for both the condition and the fetch count, so all rows are selected with no
		// limit.
		return loadWhereFetch(entityType, null, null);
	}

	public <T extends Entity> EntityIterable<T> loadWhere(EntityType entityType, @Nullable WhereCondition condition)
	{
		return loadWhereFetch(entityType, condition, null);
	}

	/**
	 * A null fetchCount means no row limit, since fetch is applied only when a value is given. The
	 * returned iterable is built by whichever loader is chosen below.
	 */
	public <T extends Entity> EntityIterable<T> loadWhereFetch(
			EntityType entityType, @Nullable WhereCondition condition,
			@Nullable Long fetchCount
	)
	{
		IReferenceView view = (IReferenceView) viewProvider.getView(entityType.descriptor().viewName());

		// Multiple fields are skipped because their values live in separate storage views and are
		// loaded later as detail rows. Each column is aliased by its field's full name, which is
		// how ReferenceLoaderImpl reads the reference and version back out of a row.
		final SelectList selectList = select(StreamSupport.stream(view.getFields())
				.filter(field -> !(field instanceof IMultipleField))
				.map(field -> field(field.getName()).as(field.getName().getFullName()))
				.collect(Collectors.toList()));

		// Ordering by reference matters for ReferenceLoaderImpl, which pairs detail rows ordered
		// by container with the main rows in one forward pass.
		SelectStatement query = QueryConstruct
				.selectQuery(
						selectList,
						from(view.getName()),
						condition
				)
				.orderBy(ImmutableList.of(QueryConstruct.field(view.getReferenceField().getName())));
		if (fetchCount != null) {
			query = query.fetch(fetchCount);
		}
		// The row set is not closed here; responsibility for it passes to the loader that receives
		// it.
		ITreeSqlRowSet rows = executor.executeQuery(query);

		RowStructureMapper mapper = createMapper(entityType);

		//types with multiple fields need their detail rows loaded as well
		if (!((ITableView) view).getMultipleFields().isEmpty()
				&& !entityType.canBeAssignedTo(AccessControlTypes.SECURED_ENTITY)) {
			return referenceLoader.<T>load(view, mapper, rows);
		}
		return conditionalLoader.load(view, mapper, rows, condition);
	}

	/**
	 * Looks up the view a second time by the same descriptor name, this time as an ITableView, and
	 * pairs it with the structure layout named by layoutName.
	 */
	private RowStructureMapper createMapper(EntityType entityType)
	{
		ITableView view = (ITableView) viewProvider.getView(entityType.descriptor().viewName());
		IStructureLayoutEx layout = layoutProvider.getLayout(entityType.descriptor().layoutName());
		return new RowStructureMapper(view, layout);
	}

}
