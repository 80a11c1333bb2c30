// Stand-in for an index of a datalayer view.
package com.e1c.g5.datalayer.views;

public interface ITableIndex {
}
