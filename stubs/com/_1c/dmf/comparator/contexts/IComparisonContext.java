// Stand-in for the migration comparator's context: the old and the new configuration.
package com._1c.dmf.comparator.contexts;

import com._1c.dmf.comparator.IConfigurationModelIndex;

public interface IComparisonContext<E, A, M> {

    M getOldConfigurationModel();

    M getNewConfigurationModel();

    IConfigurationModelIndex<E, A> getOldConfigurationModelIndex();

    IConfigurationModelIndex<E, A> getNewConfigurationModelIndex();
}
