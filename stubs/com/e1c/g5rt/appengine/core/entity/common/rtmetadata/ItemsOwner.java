// Stand-in for the platform's items-owner relation: the metadata key under which an owner type's item types stand.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

import com.e1c.g5rt.types.utils.QName;

public final class ItemsOwner {

    private ItemsOwner() {
    }

    public static QName getMdKeyByOwnerTypeId(String ownerTypeId) {
        return new QName("ItemsOwner." + ownerTypeId);
    }
}
