// Stand-in for the datalayer's registry of type mirrors.
package com.e1c.g5.datalayer.typemirrors.spi;

public interface ITypeMirrorRegistry<T> {
}
