// Stand-in for a multiple (array) field of a datalayer view: its items are kept in a storage view.
package com.e1c.g5.datalayer.views;

import com.e1c.g5.datalayer.types.TypeDomain;

public interface IMultipleField extends IField {

    IMultipleFieldView getStorageView();

    TypeDomain getItemTypeDomain();

    @Override
    IReferenceView getView();
}
