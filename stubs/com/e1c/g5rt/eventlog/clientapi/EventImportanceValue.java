// Stand-in for the platform's event log importance annotation: only what this module uses.
package com.e1c.g5rt.eventlog.clientapi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventImportanceValue {
    EventImportance value();
}
