// Stand-in for the host's structure layout registry: the layout of a type, descriptor or layout name.
package com.e1c.g5rt.types.struct.layout;

public interface IStructureLayoutExProvider {

    IStructureLayoutEx getLayout(Object key);
}
