// Stand-in for a migration control: a check run on the old data before migration; a critical one stops it.
package com._1c.dmf.model.changes;

import com._1c.dmf.model.ControlStaticInfo;

import java.util.List;

public class Control extends ControlStaticInfo {

    private final boolean critical;

    public Control(String code, List<Object> parameters, boolean critical) {
        super(code, parameters);
        this.critical = critical;
    }

    public boolean isCritical() {
        return critical;
    }
}
