package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com.e1c.g5rt.datalayer.migration.comparison.converters.IFieldConverter;

/**
 * Marker for the migration field converters.
 */
public interface MigrationFieldConverter extends IFieldConverter
{
}
