// Stand-in for the platform's runtime metadata: the names of the children under a metadata key.
package com.e1c.g5rt.appengine.core.rtmetadata.api;

import java.util.Collection;

public interface IRtMetadataProvider {

    Collection<String> getChildNames(String key);
}
