/**
 * Makes method parameters in the migration package non-null by default.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.appengine.core.entity.runtime.migration;

import com.e1c.annotations.ParametersAreNonnullByDefault;
