// Stand-in for the platform's type registry: a type by its name.
package com.e1c.g5rt.appengine.core.mdd.common.types.providers;

import com.e1c.g5rt.types.IG5Type;

public interface TypesProvider {

    IG5Type getById(String name);
}
