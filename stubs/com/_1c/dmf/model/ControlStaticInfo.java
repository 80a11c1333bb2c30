// Stand-in for the migration controls' static part: code and message parameters.
package com._1c.dmf.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ControlStaticInfo {

    private final String code;
    private final ImmutableList<Object> parameters;

    public ControlStaticInfo(String code, List<Object> parameters) {
        this.code = code;
        this.parameters = ImmutableList.copyOf(parameters);
    }

    public String getCode() {
        return code;
    }

    public ImmutableList<Object> getParameters() {
        return parameters;
    }
}
