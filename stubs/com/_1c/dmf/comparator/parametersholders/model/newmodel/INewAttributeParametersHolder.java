// Stand-in for the migration comparator's holder of an attribute of the new configuration.
package com._1c.dmf.comparator.parametersholders.model.newmodel;

public interface INewAttributeParametersHolder {
}
