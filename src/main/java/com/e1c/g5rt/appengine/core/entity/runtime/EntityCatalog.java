package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;

/// <summary>
/// Provides loading of entity views.
/// </summary>
@PersistenceComponent
public interface EntityCatalog
{
	/// <summary>
	/// Loads entity view.
	/// </summary>
	/// <typeparam name="R">Return type.</typeparam>
	/// <param name="view">View to load.</param>
	/// <param name="mapper">Row structure mapper.</param>
	/// <param name="rowSet">Rowset to read data from.</param>
	<R extends Entity> EntityIterable<R> load(IReferenceView view, RowStructureMapper mapper, ITreeSqlRowSet rowSet);
}
