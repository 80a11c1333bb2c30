// Stand-in for a datalayer view of a reference type.
package com.e1c.g5.datalayer.views;

public interface IReferenceView extends ITableView {

    IField getReferenceField();
}
