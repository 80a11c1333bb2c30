/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.appengine.core.entity.runtime.migration.views;

import com.e1c.annotations.ParametersAreNonnullByDefault;
