// Stand-in for the migration comparator's index of a configuration model.
package com._1c.dmf.comparator;

public interface IConfigurationModelIndex<E, A> {
}
