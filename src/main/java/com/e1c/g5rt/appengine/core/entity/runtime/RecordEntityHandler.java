/*
 * Extends EntityHandler for records keyed by an EntityValueObject, adding writes: store with
 * optional previous key and dirty field numbers, storeByKey, storeRecord with a markOwnerDirty
 * flag, and remove by key.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.entity.common.EntityValueObject;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.struct.G5Structure;

public interface RecordEntityHandler<TRecord extends G5Structure, TRecordKey extends EntityValueObject>
        extends EntityHandler<TRecord, TRecordKey> {

    void store(TRecord record, @Nullable TRecordKey previousKey, @Nullable ByteString dirtyFieldNumbers);

    void storeByKey(TRecordKey key, @Nullable ByteString dirtyFieldNumbers);

    void storeRecord(TRecord record, boolean markOwnerDirty);

    void remove(TRecordKey key);
}
