// Stand-in for the host's view registry.
package com.e1c.g5.datalayer.views;

import com.e1c.g5.datalayer.misc.LongName;

public interface IViewProvider {

    ITableView getView(LongName name);
}
