// Stand-in for the platform's entity value object (a record key is one).
package com.e1c.g5rt.appengine.core.entity.common;

public interface EntityValueObject extends EntityReference {
}
