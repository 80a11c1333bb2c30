// Stand-in for a datalayer view field: only what this module calls.
package com.e1c.g5.datalayer.views;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;

public interface IField {

    ShortName getName();

    TypeDomain getTypeDomain();

    ITableView getView();
}
