// Stand-in for the host's datalayer views: a view of stored, computed and multiple fields; with a reference field it is a reference view.
package com.e1c.g5.datalayer.views.impl;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.IExpressionField;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.datalayer.views.IReferenceView;
import com.e1c.g5.datalayer.views.ITableField;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.utils.common.LangAlias;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class TableView implements IReferenceView {

    private final LongName name;
    protected final List<IField> fields = new ArrayList<>();
    private final List<IField> keyFields = new ArrayList<>();
    private IField referenceField;

    public TableView(String name) {
        this.name = LongName.unqualified(name);
    }

    /** Adds the stored key field that holds the reference. */
    public TableView referenceField(String fieldName, TypeDomain domain) {
        referenceField = tableField(fieldName, domain, true);
        return this;
    }

    public TableView field(String fieldName, TypeDomain domain) {
        tableField(fieldName, domain, false);
        return this;
    }

    public TableView expressionField(String fieldName, TypeDomain domain, IExpression expression) {
        fields.add(new ExpressionField(this, ShortName.unqualified(fieldName), domain, expression));
        return this;
    }

    /** Adds a multiple field whose items are kept in its own storage view (container, index, item). */
    public TableView multipleField(String fieldName, TypeDomain itemDomain, String storageViewName) {
        MultipleField field = new MultipleField(this, ShortName.unqualified(fieldName), itemDomain);
        field.storageView = new MultipleFieldView(storageViewName, field, referenceField.getTypeDomain(), itemDomain);
        fields.add(field);
        return this;
    }

    IField tableField(String fieldName, TypeDomain domain, boolean key) {
        IField field = new TableField(this, ShortName.unqualified(fieldName), domain);
        fields.add(field);
        if (key) {
            keyFields.add(field);
        }
        return field;
    }

    @Override
    public LongName getName() {
        return name;
    }

    @Override
    public LongName getName(LangAlias alias) {
        return name;
    }

    @Override
    public List<IField> getFields() {
        return fields;
    }

    @Override
    public List<IMultipleField> getMultipleFields() {
        List<IMultipleField> result = new ArrayList<>();
        for (IField field : fields) {
            if (field instanceof IMultipleField) {
                result.add((IMultipleField) field);
            }
        }
        return result;
    }

    @Override
    public List<IField> getKeyFields() {
        return keyFields;
    }

    @Override
    public List<IField> getNonKeyFields() {
        List<IField> result = new ArrayList<>(fields);
        result.removeAll(keyFields);
        return result;
    }

    @Override
    public IField getField(ShortName fieldName) {
        List<IField> found = findField(fieldName);
        if (found.isEmpty()) {
            throw new NoSuchElementException("No field " + fieldName + " in " + name);
        }
        return found.get(0);
    }

    @Override
    public List<IField> findField(ShortName fieldName) {
        List<IField> found = new ArrayList<>();
        for (IField field : fields) {
            if (field.getName().equals(fieldName)) {
                found.add(field);
            }
        }
        return found;
    }

    @Override
    public IField getReferenceField() {
        return referenceField;
    }

    @Override
    public String toString() {
        return name.getFullName();
    }

    abstract static class ViewField implements IField {

        private final TableView view;
        private final ShortName name;
        private final TypeDomain domain;

        ViewField(TableView view, ShortName name, TypeDomain domain) {
            this.view = view;
            this.name = name;
            this.domain = domain;
        }

        @Override
        public ShortName getName() {
            return name;
        }

        @Override
        public TypeDomain getTypeDomain() {
            return domain;
        }

        @Override
        public TableView getView() {
            return view;
        }

        @Override
        public String toString() {
            return view + "." + name;
        }
    }

    static final class TableField extends ViewField implements ITableField {

        TableField(TableView view, ShortName name, TypeDomain domain) {
            super(view, name, domain);
        }
    }

    static final class ExpressionField extends ViewField implements IExpressionField {

        private final IExpression expression;

        ExpressionField(TableView view, ShortName name, TypeDomain domain, IExpression expression) {
            super(view, name, domain);
            this.expression = expression;
        }

        @Override
        public IExpression getExpression() {
            return expression;
        }
    }

    static final class MultipleField implements IMultipleField {

        private final TableView view;
        private final ShortName name;
        private final TypeDomain itemDomain;
        private MultipleFieldView storageView;

        MultipleField(TableView view, ShortName name, TypeDomain itemDomain) {
            this.view = view;
            this.name = name;
            this.itemDomain = itemDomain;
        }

        @Override
        public ShortName getName() {
            return name;
        }

        @Override
        public TypeDomain getTypeDomain() {
            return itemDomain;
        }

        @Override
        public TypeDomain getItemTypeDomain() {
            return itemDomain;
        }

        @Override
        public IReferenceView getView() {
            return view;
        }

        @Override
        public IMultipleFieldView getStorageView() {
            return storageView;
        }

        @Override
        public String toString() {
            return view + "." + name;
        }
    }
}
