/**
 * Treats every parameter in the controls package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import com.e1c.annotations.ParametersAreNonnullByDefault;
