// Stand-in for the platform's converter of failed migration controls into update log records.
package com.e1c.g5rt.appengine.core.datalayer.runtime.spi;

import com._1c.dmf.model.ControlStaticInfo;
import com.e1c.g5rt.appengine.core.runtime.api.UpdateLogRecord;

import java.util.Collection;
import java.util.List;

public interface DataLayerSpiConverter {

    List<UpdateLogRecord> toUpdateLogRecords(ControlStaticInfo control, Collection<List<Object>> checkResult);
}
