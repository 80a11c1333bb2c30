/*
 * Turns a static control back into update-log messages. It compares the control code with the
 * codes of the three converters in this package. A match returns one ERROR record with the
 * matching localized text, and any other code returns an empty list.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import com._1c.dmf.model.ControlStaticInfo;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.datalayer.runtime.spi.DataLayerSpiConverter;
import com.e1c.g5rt.appengine.core.runtime.api.UpdateLogRecord;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@DiComponent
public final class ControlUpdateLogProvider implements DataLayerSpiConverter {

	@Inject
	ControlUpdateLogProvider() {
	}

	@Override
	public List<UpdateLogRecord> toUpdateLogRecords(ControlStaticInfo control, Collection<List<Object>> checkResult) {
		// деструктурируем и делаем сообщение для ошибки

		if (control.getCode().equals(DeletedOwnersControlConverter.deletedOwnersControlCode)) {
			// The deleted-owners message takes no arguments, which matches that converter passing
			// no parameters after its query.
			return Collections.singletonList(new UpdateLogRecord(UpdateLogRecord.Level.ERROR,
					IMessageList.Messages.cannot_reduce_owner_types_items_with_removing_owner_exists()));
		}
		else if (control.getCode().equals(CreateIndexControlConverter.createIndexControlCode)) {
			// Parameter 0 must be a String. CreateIndexControlConverter passes the view's full
			// name after its query.
			return Collections.singletonList(new UpdateLogRecord(UpdateLogRecord.Level.ERROR,
					IMessageList.Messages.cannot_create_index_for_view((String) control.getParameters().get(0))));
		}
		else if (control.getCode().equals(DeletedAttrTypesControlConverter.deletedAttrTypesControlCode)) {
			// Parameters 0 and 1 are the entity name and the type signature that
			// DeletedAttrTypesControlConverter appends, in that order.
			ImmutableList<Object> parameters = control.getParameters();
			return Collections.singletonList(new UpdateLogRecord(UpdateLogRecord.Level.ERROR,
				IMessageList.Messages.cannot_reduce_multiple_attr_types((String) parameters.get(0), (String) parameters.get(1))));
		}
		return Collections.emptyList();
	}
}
