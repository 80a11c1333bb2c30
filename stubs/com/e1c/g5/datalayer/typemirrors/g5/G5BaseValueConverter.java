// Stand-in for the G5 base value converter: references become their ids, wrapped values their value, enum items their ids.
package com.e1c.g5.datalayer.typemirrors.g5;

import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.datalayer.typemirrors.spi.IStructuralValueFactoryProvider;
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;
import com.e1c.g5rt.types.vals.IG5EnumItem;

public final class G5BaseValueConverter implements BaseValueConverter<IG5Type> {

    private G5BaseValueConverter() {
    }

    public static BaseValueConverter<IG5Type> create(IStructureLayoutExProvider layoutProvider,
            ITypeMirrorRegistry<IG5Type> typeMirrorRegistry,
            IStructuralValueFactoryProvider<IG5Type> structuralValueFactoryProvider) {
        return new G5BaseValueConverter();
    }

    @Override
    public Object toBase(Object value) {
        if (value instanceof EntityReference) {
            return ((EntityReference) value).getId();
        }
        if (value instanceof WrappedValue) {
            return toBase(((WrappedValue) value).unwrap());
        }
        if (value instanceof IG5EnumItem) {
            return ((IG5EnumItem) value).id();
        }
        return value;
    }
}
