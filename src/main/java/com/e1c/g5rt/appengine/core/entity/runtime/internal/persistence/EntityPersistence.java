/*
 * Stores entity records in TreeSQL tables through ITreeSqlExecutor: the scalar columns of a record
 * live in one row found by its reference field, and each multiple field keeps its items in a
 * separate storage view, one row per item holding container reference, index and item. save
 * inserts or updates the main row and then replaces all item rows, while saveForSession deletes
 * the main row and then its items; both call ensureWritable before any SQL. load rebuilds a
 * G5Structure from the main row plus one query per multiple field and, when a version column
 * exists, re-reads the version to retry reads that overlapped a writer. exists and saveFields run
 * single-row presence queries.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence;

import static com.e1c.g5.treesql.dsl.Expressions.and;
import static com.e1c.g5.treesql.dsl.Expressions.namedParameter;
import static com.e1c.g5rt.utils.common.G5Preconditions.checkArgumentNotNull;

import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.misc.ShortNameUtil;
import com.e1c.g5.datalayer.views.IExpressionField;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.datalayer.views.ITableField;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5.treesql.execution.TreeSqlExecuteOptions;
import com.e1c.g5rt.appengine.core.datalayer.runtime.treesql.EntityTreeSqlColumns;
import com.e1c.g5rt.appengine.core.entity.common.EntityColumns;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.ConcurrentEntityModificationException;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityRecord;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityStore;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionContext;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

/**
 * Реализация слоя данных для работы с сущностью.
 */
@PersistenceComponent
public final class EntityPersistence implements EntityStore {

	/**
	 * Runs every query and DML statement built here; all values are bound by name through
	 * HostParameterContainer.
	 */
	private final ITreeSqlExecutor executor;
	/**
	 * Supplies the structure layout that load builds each G5Structure against, looked up from the
	 * descriptor of the reference's entity type.
	 */
	private final IStructureLayoutExProvider layoutProvider;
	/**
	 * Asked with ensureWritable before save and saveForSession change anything, so a non-writable
	 * transaction fails before any SQL runs.
	 */
	private final TransactionContext transactionManager;

	@Inject
	public EntityPersistence(ITreeSqlExecutor executor,
								   TransactionContext transactionManager,
								   IStructureLayoutExProvider layoutProvider) {
		this.executor = executor;
		this.transactionManager = transactionManager;
		this.layoutProvider = layoutProvider;
	}

	/**
	 * Chooses the write path by isModified(): true inserts a full row through insertRecord, false
	 * updates the existing row with an optional version check. Either way the multiple-field item
	 * rows are then rewritten, so after a successful call they match the arrays in the structure.
	 */
	@Override
	public void save(EntityRecord record, ITableView table) {
		G5Preconditions.checkArgumentNotNull(table);

		G5Structure structure = record.getStructure();
		transactionManager.ensureWritable();

		if (record.isModified()) {
			insertRecord(table, structure);
		} else {
			update(record, table);
		}

		saveMultipleFields(table, structure);
	}

	/**
	 * Builds UPDATE table SET f = :f, ... WHERE reference = :reference, adding AND VERSION =
	 * :sessionVersion when a session id exists. Each non-key ITableField is bound under its full
	 * name, and other non-key fields are skipped.
	 */
	private void update(EntityRecord record, ITableView table) {
		List<IExpression> updates = new ArrayList<>(table.getNonKeyFields().size());
		// Sized for every non-key field plus the reference and version parameters.
		Map<String, Object> params = new HashMap<>(table.getNonKeyFields().size() + 2);

		G5Structure object = record.getStructure();
		for (IField f : table.getNonKeyFields()) {
			if (!(f instanceof ITableField)) {
				continue;
			}
			Object value = object.getFieldValue(ShortNameUtil.getQName(f.getName()));
			String parameterName = f.getName().getFullName();
			params.put(parameterName, value);
			final IExpression expression = Expressions.namedParameter(parameterName);
			updates.add(QueryConstruct.fieldValue(f.getName(), expression));
		}

		IField refField = getReferenceField(table);
		EntityReference reference = getReference(table, object);
		List<IExpression> predicates = new ArrayList<>(2);
		predicates.add(QueryConstruct.field(refField.getName()).eq(namedParameter(REFERENCE_KEY)));
		params.put(REFERENCE_KEY, reference);
		// A null session id leaves out the optimistic check, so the row is matched by reference
		// alone; with an id, a row whose VERSION differs from it is not updated.
		if (record.getSessionId() != null) {
			predicates.add(QueryConstruct.field(EntityColumns.VERSION).eq(namedParameter(VERSION_KEY)));
			params.put(VERSION_KEY, record.getSessionId());
		}

		UpdateStatement stmt = QueryConstruct.update(QueryConstruct.target(table.getName()),
				QueryConstruct.set(updates),
				QueryConstruct.where(and(predicates)));

		HostParameterContainer parameterContainer = new HostParameterContainer(params);
		// Zero affected rows means the reference is gone or, with a session id, the stored version
		// differs, and both are reported as a concurrent modification. Example: a record read at
		// version V1 is saved after another writer moved VERSION to V2, so the WHERE matches
		// nothing and onWrite is thrown.
		if (executor.executeDml(stmt, parameterContainer) == 0) {
			throw ConcurrentEntityModificationException.onWrite();
		}
	}

	/**
	 * Replaces item rows rather than diffing them: all stored items for this reference are deleted
	 * in every storage view first, then each array is re-inserted as one batch, so items removed
	 * from the array do not survive. A table with no multiple fields runs no SQL here.
	 */
	private void saveMultipleFields(ITableView table, G5Structure object) {
		if (table.getMultipleFields().isEmpty()) {
			return;
		}

		EntityReference ref = getReference(table, object);
		deleteMultipleFields(ref, table.getMultipleFields());

		for (IMultipleField multipleField : table.getMultipleFields()) {
			// Each multiple field's value in the structure must be an IG5ReadableArray, or this
			// cast fails.
			IG5ReadableArray array = (IG5ReadableArray) object
					.getFieldValue(ShortNameUtil.getQName(multipleField.getName()));

			IMultipleFieldView view = multipleField.getStorageView();
			InsertValuesStatement statement = QueryConstruct.insert(
					QueryConstruct.into(multipleField.getStorageView().getName()),
					QueryConstruct.columns(
							view.getContainerField().getName(),
							view.getIndexField().getName(),
							view.getItemField().getName()
					),
					QueryConstruct.parameters("container", "number", "item"));

			List<HostParameterContainer> parameters = new ArrayList<>(array.size());
			// Positions are zero-based: an array [a, b] becomes rows (ref, 0, a) and (ref, 1, b),
			// with the index stored as BigDecimal, and load sorts by that index to restore order.
			for (int i = 0; i < array.size(); i++) {
				parameters.add(HostParameterContainer.of(
						"container", ref,
						"number", BigDecimal.valueOf(i),
						"item", array.get(i)));
			}
			executor.executeDmlBatch(statement, parameters);
		}
	}

	/**
	 * Writes a new record whose reference is not stored yet; returns whether it was written.
	 */
	@Override
	public boolean exists(EntityRecord entity, ITableView table) {
		G5Structure object = entity.getStructure();
		G5Preconditions.checkArgumentNotNull(object);
		G5Preconditions.checkArgumentNotNull(table);

		// Only records flagged as modified are checked; for any other record the method returns
		// false without querying.
		if (entity.isModified()) {
			String keyFieldParamName = "keyField";
			IField keyField = getReferenceField(table);
			EntityReference entityId = getReference(table, object);

			// Fetches at most one row, only to test whether the reference is already stored.
			SelectStatement statement = QueryConstruct.selectQuery(
					SelectList.select(EntityTreeSqlColumns.EXISTS_EXPRESSION),
					QueryConstruct.from(table.getName()),
					QueryConstruct.where(QueryConstruct.field(keyField.getName()).eq(namedParameter(keyFieldParamName))))
					.fetch(1);

			HostParameterContainer parameters = HostParameterContainer.of(keyFieldParamName, entityId);
			try (ITreeSqlRowSet rows = executor.executeQuery(statement, parameters, TreeSqlExecuteOptions.NO_CURSOR)) {
				// An empty result means the reference is not stored yet, so save runs; because
				// isModified() is true it takes the insert path and also writes the multiple-field
				// items.
				if (Iterables.isEmpty(rows)) {
					save(entity, table);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when no other stored row has the same values in all uniqueKey fields, meaning
	 * the combination is free; nothing is written. The WHERE clause is the AND of one equality per
	 * key field, each bound under the field's full name.
	 */
	@Override
	public boolean saveFields(EntityRecord entity, ITableView table, List<ShortName> uniqueKey) {
		G5Structure object = entity.getStructure();
		G5Preconditions.checkArgumentNotNull(object);
		G5Preconditions.checkArgumentNotNull(table);
		G5Preconditions.checkArgumentNotNull(uniqueKey);
		// An empty key would leave no equality to AND together, so it is rejected up front with
		// IllegalArgumentException.
		Preconditions.checkArgument(!uniqueKey.isEmpty(), "new object with empty list of properties for check unique");

		Map<String, Object> parameters = new HashMap<>();
		List<IExpression> condition = new ArrayList<>(uniqueKey.size());
		for (ShortName keyField : uniqueKey) {
			IField recordField = table.getField(keyField);
			Object value = object.getFieldValue(ShortNameUtil.getQName(recordField.getName()));

			// For a record not flagged modified, a table key field in uniqueKey raises
			// IllegalStateException.
			if(!entity.isModified()) {
				Preconditions.checkState(!table.getKeyFields().contains(recordField));
			}

			String parameterName = recordField.getName().getFullName();
			condition.add(QueryConstruct.field(recordField.getName()).eq(namedParameter(parameterName)));
			parameters.put(parameterName, value);
		}

		// For such a record its own row is excluded with reference <> :ref, so it never collides
		// with itself, while a modified record is compared against every row. Example: uniqueKey
		// [Code] with Code X on stored record R queries WHERE Code = X AND reference <> R.
		if (!entity.isModified()) {
			Preconditions.checkState(!uniqueKey.isEmpty());
			IField refField = getReferenceField(table);
			EntityReference reference = getReference(table, object);
			String refFieldParamName = refField.getName().getFullName();
			condition.add(QueryConstruct.field(refField.getName()).notEq(namedParameter(refFieldParamName)));
			parameters.put(refFieldParamName, reference);
		}

		SelectStatement statement = QueryConstruct.selectQuery(SelectList.select(EntityTreeSqlColumns.EXISTS_EXPRESSION),
				QueryConstruct.from(table.getName()),
				QueryConstruct.where(and(condition)))
				.fetch(1);

		try (ITreeSqlRowSet rows = executor.executeQuery(statement,
				new HostParameterContainer(parameters),
				TreeSqlExecuteOptions.NO_CURSOR)) {
			// No matching row means the values are unique, so the result is true.
			return !rows.iterator().hasNext();
		}
	}

	/**
	 * Inserts one row holding every ITableField of the table, key fields included, each bound as a
	 * named parameter under its full name.
	 */
	private void insertRecord(ITableView table, G5Structure object) {
		List<ShortName> columns = new ArrayList<>(table.getFields().size());
		// LinkedHashMap keeps insertion order, so parameters.keySet() lists the placeholders in
		// the same order as columns and each value lands in its own column.
		Map<String, Object> parameters = new LinkedHashMap<>(table.getFields().size());

		for (IField field : table.getFields()) {
			if (!(field instanceof ITableField)) {
				continue;
			}
			Object value = object.getFieldValue(ShortNameUtil.getQName(field.getName()));

			columns.add(field.getName());

			String parameterName = field.getName().getFullName();
			parameters.put(parameterName, value);
		}

		HostParameterContainer container = new HostParameterContainer(parameters);

		InsertValuesStatement stmt = QueryConstruct.insert(
				QueryConstruct.into(table.getName()),
				QueryConstruct.columns(columns),
				QueryConstruct.parameters(parameters.keySet()));

		executor.executeDml(stmt, container);
	}

	/**
	 * Returns null when no row has this reference; otherwise returns a built structure including
	 * multiple fields, with expression fields only when loadVirtual is true.
	 */
	@Override
	@Nullable
	public G5Structure load(EntityReference entityId, ITableView table, boolean loadVirtual) {
		checkArgumentNotNull(entityId);
		checkArgumentNotNull(table);

		return loadWithRetry(entityId, table, loadVirtual, 1);
	}

	/**
	 * Each call reads the main row and then all multiple-field items; if VERSION changed between
	 * that read and a re-read at the end, it calls itself with attempt + 1. Attempts 1 to
	 * MAX_ATTEMPTS (3) read, so a fourth call throws onRead instead.
	 */
	@Nullable
	private G5Structure loadWithRetry(EntityReference entityId, ITableView table, boolean loadVirtual, int attempt) {
		if (attempt > MAX_ATTEMPTS) {
			throw ConcurrentEntityModificationException.onRead();
		}

		HostParameterContainer parameter = HostParameterContainer.of(REFERENCE_KEY, entityId);
		final IField refField = getReferenceField(table);
		final IExpression refExpression = QueryConstruct.field(refField.getName())
				.eq(namedParameter(REFERENCE_KEY));

		// Stays null unless the closing version re-read runs.
		UUID endVersion = null;
		// The select list leaves out multiple fields, which are read from their own views, and
		// IExpressionField entries unless loadVirtual; each column is aliased with its full name
		// so the row can be read back by that name.
		SelectStatement statement = QueryConstruct.selectQuery(
				SelectList.select(
						StreamSupport.stream(table.getFields())
								.filter(f -> !(f instanceof IMultipleField))
								.filter(f -> loadVirtual || !(f instanceof IExpressionField))
								.map(f -> (IExpression) QueryConstruct.field(f.getName()).as(f.getName().getFullName()))
								.collect(Collectors.toList())),
				QueryConstruct.from(table.getName()),
				QueryConstruct.where(refExpression));
		EntityDescriptor2 descriptor = entityId.getType().getMetadata().getDescriptor();
		G5Structure.Builder builder = G5Structure.builder(layoutProvider.getLayout(descriptor));
		try (ITreeSqlRowSet rows = executor.executeQuery(statement, parameter, TreeSqlExecuteOptions.NO_CURSOR)) {
			Iterator<ITreeSqlRow> iterator = rows.iterator();
			// No row means the reference is not stored, and null is returned before any multiple
			// field is queried.
			if (!iterator.hasNext()) {
				return null;
			}
			ITreeSqlRow row = iterator.next();
			// These skip rules must match the select-list filter above, or row.get would ask for
			// an alias that was never selected.
			for (IField field : table.getFields()) {
				if (field instanceof IMultipleField) {
					continue;
				}
				if (!loadVirtual && (field instanceof IExpressionField)) {
					continue;
				}

				Object value = row.get(field.getName().getFullName());
				builder.setField(ShortNameUtil.getQName(field.getName()), value);
			}
		}

		// Each multiple field costs one extra query, with items sorted by the stored index so the
		// array order matches what saveMultipleFields wrote.
		for (IMultipleField multipleField : table.getMultipleFields()) {
			IMultipleFieldView view = multipleField.getStorageView();
			SelectStatement select = QueryConstruct.selectQuery(
					SelectList.select(
							QueryConstruct.field(view.getItemField().getName())
									.as("item")),
					QueryConstruct.from(multipleField.getStorageView().getName()),
					QueryConstruct.where(QueryConstruct
							.field(view.getContainerField().getName())
							.eq(namedParameter(REFERENCE_KEY)))
			)
					.orderBy(QueryConstruct.field(view.getIndexField().getName()));

			List<Object> multipleFieldRows = new ArrayList<>();
			try (final ITreeSqlRowSet rows = executor.executeQuery(select, parameter,
					TreeSqlExecuteOptions.NO_CURSOR)) {
				for (ITreeSqlRow row : rows) {
					multipleFieldRows.add(row.get("item"));
				}
			}
			// Items are wrapped with the type set taken from the field's item type domain.
			G5TypeSet itemsType = G5TypeSet.typeSet(multipleField.getItemTypeDomain().getTypesSet());
			builder.setField(ShortNameUtil.getQName(multipleField.getName()),
					G5Array.wrapItems(itemsType, multipleFieldRows));
		}

		G5Structure record = builder.build();

		UUID beginVersion = null;
		// Tables without a VERSION field leave beginVersion null, which turns the re-read off.
		if (!table.findField(ShortNameUtil.fromQNames(EntityColumns.VERSION)).isEmpty()) {
			beginVersion = (UUID) record.getFieldValue(EntityColumns.VERSION);
		}
		// Multiple fields are read by separate queries, so the version is checked again afterwards
		if (beginVersion != null && !table.getMultipleFields().isEmpty()) {
			SelectStatement vStatement = QueryConstruct.selectQuery(
					SelectList.select(QueryConstruct.field(EntityColumns.VERSION).as("version")),
					QueryConstruct.from(table.getName()),
					QueryConstruct.where(QueryConstruct.field(getReferenceField(table).getName())
							.eq(namedParameter(REFERENCE_KEY))));
			try (final ITreeSqlRowSet rows = executor.executeQuery(vStatement, parameter,
					TreeSqlExecuteOptions.NO_CURSOR)) {
				Iterator<ITreeSqlRow> iterator = rows.iterator();
				if (!iterator.hasNext()) {
					return null;
				}
				endVersion = iterator.next().getUuid("version");
			}

			// Example: the main row was read at version V1, then a writer committed V2 before the
			// re-read; the mismatch discards this result and reads again as attempt 2. A row
			// deleted in the meantime yields null at the re-read instead.
			if (!beginVersion.equals(endVersion)) {
				return loadWithRetry(entityId, table, loadVirtual, attempt + 1);
			}
		}

		return record;
	}

	/**
	 * Deletes the entity's main row, only if VERSION still equals the given version when one is
	 * passed, then deletes its multiple-field items; a null version deletes by reference alone.
	 */
	@Override
	public void saveForSession(EntityReference entity, ITableView table, @Nullable UUID version) {
		G5Preconditions.checkArgumentNotNull(entity);
		G5Preconditions.checkArgumentNotNull(table);
		transactionManager.ensureWritable();

		Map<String, Object> attributes = new HashMap<>(2);
		List<IExpression> expressions = new ArrayList<>();

		IField keyField = getReferenceField(table);
		expressions.add(QueryConstruct.field(keyField.getName()).eq(namedParameter(REFERENCE_KEY)));
		attributes.put(REFERENCE_KEY, entity);
		if (version != null) {
			expressions.add(QueryConstruct.field(EntityColumns.VERSION).eq(namedParameter("version")));
			attributes.put("version", version);
		}

		DeleteStatement statement = QueryConstruct.delete(
				QueryConstruct.from(table.getName()),
				QueryConstruct.where(and(expressions))
		);

		// Zero deleted rows, meaning the reference is absent or the version changed, throws before
		// any item rows are touched.
		if (executor.executeDml(statement, new HostParameterContainer(attributes)) == 0) {
			throw ConcurrentEntityModificationException.onWrite();
		}
		deleteMultipleFields(entity, table.getMultipleFields());
	}

	/**
	 * Deletes every item row whose container column equals the given reference in each listed
	 * storage view; both callers pass an EntityReference, and an empty list does nothing.
	 */
	private void deleteMultipleFields(Object entity, List<IMultipleField> multipleFields) {
		for (IMultipleField multipleField : multipleFields) {
			IMultipleFieldView view = multipleField.getStorageView();
			DeleteStatement statement = QueryConstruct.delete(
					QueryConstruct.from(multipleField.getStorageView().getName()),
					QueryConstruct.where(
							QueryConstruct.field(view.getContainerField().getName()).eq(namedParameter(REFERENCE_KEY)))
			);

			executor.executeDml(statement, HostParameterContainer.of(REFERENCE_KEY, entity));
		}
	}

	/**
	 * Reads the reference from the structure's reference field; the cast requires that value to be
	 * an EntityReference.
	 */
	private static EntityReference getReference(ITableView table, G5Structure object) {
		IField refField = getReferenceField(table);
		return ((EntityReference) object.getFieldValue(ShortNameUtil.getQName(refField.getName())));
	}

	/**
	 * Any table that is not an IReferenceView is rejected with IllegalArgumentException, so every
	 * path that needs the reference field stops there.
	 */
	private static IField getReferenceField(ITableView table) {
		Preconditions.checkArgument(table instanceof IReferenceView);
		IReferenceView view = (IReferenceView) table;
		return view.getReferenceField();
	}

	/**
	 * Parameter name for the reference in WHERE clauses, shared by update, load's queries,
	 * saveForSession and the item deletes.
	 */
	private static final String REFERENCE_KEY = "reference";
	/**
	 * Distinct parameter name for the version in update's optimistic check.
	 */
	private static final String VERSION_KEY = "sessionVersion";
	/**
	 * Upper bound on read attempts in loadWithRetry; a fourth attempt throws.
	 */
	public static final int MAX_ATTEMPTS = 3;
}
