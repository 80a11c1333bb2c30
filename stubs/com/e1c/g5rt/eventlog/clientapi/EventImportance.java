// Stand-in for the platform's event log importance levels: only what this module uses.
package com.e1c.g5rt.eventlog.clientapi;

public enum EventImportance {
    MINOR
}
