// Stand-in for the platform's runtime API: only what this module calls.
package com.e1c.g5rt.appengine.core.runtime.api;

public interface RuntimeApi {

    Object getContext();
}
