// Stand-in for a stored field of a datalayer view.
package com.e1c.g5.datalayer.views;

public interface ITableField extends IField {
}
