// Stand-in for the G5 structure: field values kept in layout order, built through its builder.
package com.e1c.g5rt.types.struct;

import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.vals.IG5Value;
import com.e1c.g5rt.utils.common.LangAlias;

import java.util.Arrays;

public class G5Structure implements IG5Value {

    private final IStructureLayoutEx layout;
    private final Object[] values;
    private boolean initialized;

    protected G5Structure(IStructureLayoutEx layout, Object[] values) {
        this.layout = layout;
        this.values = Arrays.copyOf(values, layout.fields().size());
    }

    public static Builder builder(IStructureLayoutEx layout) {
        return new Builder(layout);
    }

    public IStructureLayoutEx getLayout() {
        return layout;
    }

    @Override
    public IG5StructuralType getG5Type() {
        return layout.getType();
    }

    /** True once the builder has handed the structure out. */
    public boolean isInitialized() {
        return initialized;
    }

    public Object getFieldValue(int fieldIndex) {
        return values[fieldIndex];
    }

    public Object getFieldValue(IStructureLayoutEx.Field field) {
        return getFieldValue(field.order());
    }

    public Object getFieldValue(QName name) {
        return getFieldValue(layout.getField(name));
    }

    public Object getFieldValue(QNames names) {
        return getFieldValue(new QName(names.getName(LangAlias.DEFAULT)));
    }

    public void setFieldValue(IStructureLayoutEx.Field field, Object value) {
        values[field.order()] = value;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(getG5Type())).append('{');
        for (IStructureLayoutEx.Field field : layout.fields()) {
            text.append(field.order() == 0 ? "" : ", ").append(field.names()).append('=').append(getFieldValue(field));
        }
        return text.append('}').toString();
    }

    public static final class Builder {

        private final IStructureLayoutEx layout;
        private final Object[] values;

        private Builder(IStructureLayoutEx layout) {
            this.layout = layout;
            this.values = new Object[layout.fields().size()];
        }

        public Builder setField(IStructureLayoutEx.Field field, Object value) {
            values[field.order()] = value;
            return this;
        }

        public Builder setField(QName name, Object value) {
            return setField(layout.getField(name), value);
        }

        /** Creates the layout's structure class around the values set. */
        public G5Structure build() {
            G5Structure structure = (G5Structure) layout.runtimeSupport().createInstance(layout, values.clone());
            structure.initialized = true;
            return structure;
        }
    }
}
