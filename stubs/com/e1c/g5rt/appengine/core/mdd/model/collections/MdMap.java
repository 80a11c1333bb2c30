// Stand-in for the platform's metadata map.
package com.e1c.g5rt.appengine.core.mdd.model.collections;

import java.util.LinkedHashMap;

public class MdMap<K, V> extends LinkedHashMap<K, V> {
}
