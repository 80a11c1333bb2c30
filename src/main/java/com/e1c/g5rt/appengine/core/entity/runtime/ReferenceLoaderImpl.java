/*
 * Loads reference entities together with their multiple-field values. It first drains the main row
 * set into RowGroups and closes it. Then, for each multiple field, it runs one query over that
 * field's storage view covering all loaded references and attaches each reference's ordered detail
 * rows to its group. When the view has a version field, it finds groups whose stored version no
 * longer matches and reloads their details, swapping them in. It repeats this up to
 * EntityPersistence.MAX_ATTEMPTS times and throws ConcurrentEntityModificationException if any
 * groups are still stale.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5.treesql.dsl.QueryConstruct.from;
import static com.e1c.g5.treesql.dsl.QueryConstruct.where;
import static com.e1c.g5.treesql.dsl.SelectList.select;
import static com.e1c.g5.treesql.dsl.ViewWithoutAlias.view;
import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.CONTAINER_COLUMN;
import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.INDEX_COLUMN;
import static com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.ITEM_COLUMN;
import static com.google.common.collect.Iterables.getOnlyElement;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.misc.ShortNameUtil;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.datalayer.views.impl.TempTableRegularFieldData;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder;
import com.e1c.g5.treesql.execution.ITreeSqlConnectionTempTablesManager;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5.treesql.execution.ITreeSqlTempTablesScope;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.entity.common.StandardFields;
import com.e1c.g5rt.appengine.core.entity.runtime.GroupedEntityIterable.RowGroup;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence.EntityPersistence;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.ConcurrentEntityModificationException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.inject.Inject;

/**
 * Загрузчик ссылочных сущностей вместе со значениями их множественных полей.
 * Строки, версия которых изменилась во время загрузки, перечитываются.
 */
public class ReferenceLoaderImpl implements EntityCatalog
{

	/**
	 * The same name is used for the IN parameter in buildMultipleFieldQuery and for its binding in
	 * loadMultipleFields.
	 */
	public static final String REFERENCES_PARAMETER = "references";

	/**
	 * These names for the version-check temp table, its index and its two columns exist only
	 * within the scope that selectMismatchedRows creates.
	 */
	private static final LongName VERSIONS_TABLE = LongName.unqualified("versions");
	private static final LongName ON_REFERENCE_INDEX = LongName.unqualified("on_reference");
	private static final ShortName REFERENCE_COLUMN = ShortName.unqualified("reference");
	private static final ShortName VERSION_COLUMN = ShortName.unqualified("version");

	@Inject
	public ReferenceLoaderImpl(
			ITreeSqlConnectionTempTablesManager tempTablesManager,
			ITreeSqlExecutor executor
	)
	{
		this.tempTablesManager = tempTablesManager;
		this.executor = executor;
	}

	/**
	 * Expects the rows ordered by reference with no duplicate references, because
	 * loadMultipleFields and the stale-group swap both walk the groups in a single forward pass.
	 */
	@Override
	public <R extends Entity> EntityIterable<R> load(
			IReferenceView view,
			RowStructureMapper rowStructureMapper,
			ITreeSqlRowSet resultSet
	)
	{
		// The whole row set is read into memory and closed in finally, even if iteration fails,
		// before any further query is run.
		List<RowGroup> groups = new ArrayList<>();
		//collect result set groups
		try {
			for (ITreeSqlRow row : resultSet) {
				groups.add(new RowGroup(row));
			}
		} finally {
			resultSet.close();
		}
		//load multiple detail fields
		ShortName refName = ShortName.unqualified(view.getReferenceField().getName().getFullName());
		loadMultipleFields(view, refName,
				StreamSupport.stream(groups).map(f -> (EntityReference) f.containerRow.get(refName))
						.collect(Collectors.toList()), groups
		);

		//search for fetched rows that are/become stale during loading multiple detail fields
		final ShortName versionName = view
				.findField(ShortNameUtil.fromQNames(StandardFields.VERSION))
				.isEmpty() ? null
				: ShortName.unqualified(ShortNameUtil
						.fromQNames(StandardFields.VERSION)
						.getFullName());
		if (versionName != null) {

			// beforeLoad runs once, before the first staleness check and not on later recovery
			// attempts.
			beforeLoad();

			List<RowGroup> staleGroups = selectMismatchedRows(view, groups);
			int recoveryAttempt = 1;

			// Each pass reloads the stale groups and then checks again. This allows up to
			// MAX_ATTEMPTS reloads and up to MAX_ATTEMPTS + 1 checks, counting the initial one.
			while (1 <= recoveryAttempt && recoveryAttempt <= EntityPersistence.MAX_ATTEMPTS && !staleGroups.isEmpty()) {

				//load multiple detail fields of stale rows only
				loadMultipleFields(
						view, refName, StreamSupport.stream(staleGroups)
								.map(f -> (EntityReference) f.containerRow.get(refName))
								.collect(Collectors.toList()), staleGroups
				);

				//substitute stale groups with just loaded groups
				Iterator<RowGroup> staleIterator = staleGroups.iterator();
				// The stale groups are a reference-ordered subsequence of the groups, so one walk
				// can replace them. For example, with groups A, B, C, D and stale groups B, D: B
				// is taken at A and placed at B, then D is taken at C and placed at D. The loop
				// stops early once no stale group is left.
				RowGroup stale = null;
				for (int i = 0; i < groups.size(); i++) {
					Object ref = groups.get(i).containerRow.get(refName);
					if (stale == null) {
						if (!staleIterator.hasNext()) {
							break;
						}
						stale = staleIterator.next();
					}
					if (stale.containerRow.get(refName).equals(ref)) {
						groups.set(i, stale);
						stale = null;
					}
				}
				// Fails with an IllegalStateException if a stale reference is missing from the
				// groups or appears out of order.
				Preconditions.checkState(!staleIterator.hasNext());
				Preconditions.checkState(stale == null);

				//move to next recovery attempt
				staleGroups = selectMismatchedRows(view, groups);
				recoveryAttempt++;
			}
			//there are still stale rows after all recovery attempts
			if (!staleGroups.isEmpty()) {
				throw ConcurrentEntityModificationException.onRead();
			}
		}
		return new GroupedEntityIterable<>(rowStructureMapper, groups);
	}

	/**
	 * An empty hook that subclasses can override; it is called only when the view has a version
	 * field.
	 */
	protected void beforeLoad()
	{
	}

	/**
	 * Runs one query per multiple field for all of refValues and distributes the returned detail
	 * rows over the groups in order. The detail rows are sorted by container, so the groups must
	 * follow the same reference order for each group's rows to be contiguous.
	 */
	private void loadMultipleFields(
			IReferenceView view,
			ShortName refName, List<EntityReference> refValues,
			List<GroupedEntityIterable.RowGroup> groups
	)
	{
		for (IMultipleField multipleField : ((ITableView) view).getMultipleFields()) {
			//execute per multiple field
			SelectStatement multipleFieldQuery = buildMultipleFieldQuery(multipleField.getStorageView());
			try (ITreeSqlRowSet multipleFieldRows = executor.executeQuery(
					multipleFieldQuery,
					HostParameterContainer.of(REFERENCES_PARAMETER, refValues)
			)) {
				Iterator<ITreeSqlRow> multipleFieldIterator = multipleFieldRows.iterator();
				// Holds a lookahead row already read from the iterator that belongs to a later
				// group than the one it was read during.
				ITreeSqlRow multipleFieldRow = null;

				for (GroupedEntityIterable.RowGroup g : groups) {
					Object ref = g.containerRow.get(refName);
					List<ITreeSqlRow> detailRows = new ArrayList<>();

					boolean continueToIterate;
					//field value is stored in the next detail row that does
					//not belong to the previous reference
					if (multipleFieldRow == null) {
						continueToIterate = true;
					} else if (multipleFieldRow.get(CONTAINER_COLUMN).equals(ref)) {
						//this detail row belongs to current reference - add the
						//value to detail values and move to next row
						detailRows.add(multipleFieldRow);
						multipleFieldRow = null;
						continueToIterate = true;
					} else {
						//this detail row does not belong to current reference -
						//the value we have found does not belong to the current
						//reference too
						continueToIterate = false;
					}
					// When the lookahead belongs to another reference, the current group gets an
					// empty list and the lookahead is kept for the group it matches.
					if (continueToIterate) {
						while (multipleFieldIterator.hasNext()) {
							ITreeSqlRow detailRow = multipleFieldIterator.next();
							if (!detailRow.get(CONTAINER_COLUMN).equals(ref)) {
								multipleFieldRow = detailRow;
								//this row is the first detail row of the next
								//reference - so its index field must be 0
								Preconditions.checkState(
										multipleFieldRow.getNumber(INDEX_COLUMN)
												.compareTo(BigDecimal.ZERO) == 0
								);
								break;
							} else {
								detailRows.add(detailRow);
							}
						}
					}

					//store the detail rows of this field
					List<ITreeSqlRow> prev = g.detailRows.put(multipleField.getName(), detailRows);
					// Each group may be filled only once per field. The stale groups are new
					// RowGroup objects, so the recovery pass does not trip this check.
					Preconditions.checkState(prev == null);
				}
				// Every detail row must have been consumed. A row whose container is not among the
				// groups, or that is out of order, leaves rows behind and fails here.
				Preconditions.checkState(!multipleFieldIterator.hasNext());
				Preconditions.checkState(multipleFieldRow == null);
			}
		}
	}

	/**
	 * Writes the fetched reference and version of each group into a temp table, indexes it on
	 * reference, and joins it with the view to find rows whose current version differs. The
	 * matching rows come back, ordered by reference, as new groups holding fresh main rows. The
	 * temp table lives only as long as the scope opened here.
	 */
	private List<RowGroup> selectMismatchedRows(IReferenceView view, List<GroupedEntityIterable.RowGroup> groups)
	{
		try (ITreeSqlTempTablesScope tempTablesScope = tempTablesManager.createTempTablesScope()) {
			IField referenceField = view.getReferenceField();
			// getOnlyElement throws unless exactly one version field is found.
			IField versionField = getOnlyElement(view.findField(ShortNameUtil.fromQNames(StandardFields.VERSION)));
			executor.createTempTable(tempTablesScope,
					VERSIONS_TABLE,
					ImmutableList.of(
					new TempTableRegularFieldData(REFERENCE_COLUMN, referenceField.getTypeDomain(), null),
					new TempTableRegularFieldData(VERSION_COLUMN, versionField.getTypeDomain(), null)
			));

			//fill the table
			List<HostParameterContainer> paramsBulk = StreamSupport
					.stream(groups).map(g -> HostParameterContainer.of(REFERENCE_COLUMN.getNamePlain(),
					g.containerRow.get(referenceField.getName().getFullName()),
					VERSION_COLUMN.getNamePlain(),
					g.containerRow.get(versionField.getName().getFullName())
			))
					.collect(Collectors.toList());
			executor.executeDmlBatch(
					tempTablesScope,
					QueryConstruct.insert(
							QueryConstruct.into(VERSIONS_TABLE),
							QueryConstruct.columns(REFERENCE_COLUMN, VERSION_COLUMN),
							QueryConstruct.parameters(REFERENCE_COLUMN.getNamePlain(), VERSION_COLUMN.getNamePlain())
					),
					paramsBulk
			);

			//index the table on reference
			executor.createTempTableIndex(tempTablesScope,
					ON_REFERENCE_INDEX,
					VERSIONS_TABLE,
					ImmutableList.of(REFERENCE_COLUMN)
			);

			//select rows whose version differs from the fetched one
			try (ITreeSqlRowSet resultSet = executor.executeQuery(
					tempTablesScope,
					QueryConstruct
							.selectQuery(
									select(
											StreamSupport.stream(view.getFields())
													.filter(field -> !(field instanceof IMultipleField))
													.map(field -> RowsSourcePlaceHolder.t1().field(field.getName())
															.as(field.getName().getFullName()))
													.collect(Collectors.toList())
									),
									from(
											view(view.getName())
													.as(RowsSourcePlaceHolder.t1())
													.innerJoin(view(VERSIONS_TABLE).as(RowsSourcePlaceHolder.t2()))
													.on(
															RowsSourcePlaceHolder.t1().field(referenceField.getName())
																	.eq(RowsSourcePlaceHolder.t2().field(REFERENCE_COLUMN))
																	.and(RowsSourcePlaceHolder.t1().field(versionField.getName())
																			.notEq(RowsSourcePlaceHolder.t2().field(VERSION_COLUMN)))
													)
									)
							)
							.orderBy(RowsSourcePlaceHolder.t1().field(referenceField.getName()))
			)) {
				//collect result set groups
				List<RowGroup> mismatchedGroups = new ArrayList<>();
				Iterator<ITreeSqlRow> mainRows = resultSet.iterator();
				while (mainRows.hasNext()) {
					ITreeSqlRow mainRow = mainRows.next();
					mismatchedGroups.add(new RowGroup(mainRow));
				}
				return mismatchedGroups;
			}
		}
	}

	/**
	 * Orders by container and then by index so that each reference's items are contiguous and
	 * start at index 0, which loadMultipleFields relies on.
	 */
	private static SelectStatement buildMultipleFieldQuery(IMultipleFieldView multipleFieldView)
	{
		return QueryConstruct
				.selectQuery(
						select(
								QueryConstruct.field(multipleFieldView.getContainerField().getName())
										.as(CONTAINER_COLUMN),
								QueryConstruct.field(multipleFieldView.getItemField().getName()).as(ITEM_COLUMN),
								QueryConstruct.field(multipleFieldView.getIndexField().getName()).as(INDEX_COLUMN)
						),
						from(multipleFieldView.getName()),
						where(QueryConstruct.field(multipleFieldView.getContainerField().getName())
								.in(Expressions.namedParameter(REFERENCES_PARAMETER)))
				)
				.orderBy(
						QueryConstruct.field(multipleFieldView.getContainerField().getName()),
						QueryConstruct.field(multipleFieldView.getIndexField().getName())
				);
	}

	private final ITreeSqlConnectionTempTablesManager tempTablesManager;

	private final ITreeSqlExecutor executor;

}
