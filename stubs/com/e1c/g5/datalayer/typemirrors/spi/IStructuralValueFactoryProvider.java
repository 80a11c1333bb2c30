// Stand-in for the datalayer's provider of structural value factories.
package com.e1c.g5.datalayer.typemirrors.spi;

public interface IStructuralValueFactoryProvider<T> {
}
