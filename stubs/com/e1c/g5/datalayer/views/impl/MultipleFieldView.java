// Stand-in for the storage view of a multiple field: container (the owner's reference), index and item.
package com.e1c.g5.datalayer.views.impl;

import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5rt.types.G5Types;

public class MultipleFieldView extends TableView implements IMultipleFieldView {

    private final IMultipleField owningField;
    private final IField containerField;
    private final IField indexField;
    private final IField itemField;

    public MultipleFieldView(String name, IMultipleField owningField, TypeDomain containerDomain, TypeDomain itemDomain) {
        super(name);
        this.owningField = owningField;
        this.containerField = tableField("container", containerDomain, true);
        this.indexField = tableField("index", TypeDomain.of(G5Types.NUMBER), true);
        this.itemField = tableField("item", itemDomain, false);
    }

    @Override
    public IField getContainerField() {
        return containerField;
    }

    @Override
    public IField getIndexField() {
        return indexField;
    }

    @Override
    public IField getItemField() {
        return itemField;
    }

    @Override
    public IMultipleField getOwningMultipleField() {
        return owningField;
    }
}
