// Stand-in for the platform's per-context entity service.
package com.e1c.g5rt.appengine.core.entity.common;

public interface Entity2 {
}
