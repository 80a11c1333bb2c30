// Stand-in for the platform's package nullness default: only what this module uses.
package com.e1c.annotations;

import java.lang.annotation.Documented;

@Documented
public @interface ParametersAreNonnullByDefault {
}
