// Stand-in for the storage view of a multiple field: container, index, item.
package com.e1c.g5.datalayer.views;

public interface IMultipleFieldView extends ITableView {

    IField getContainerField();

    IField getIndexField();

    IField getItemField();

    IMultipleField getOwningMultipleField();
}
