// Stand-in for the platform's language aliases: only what this module uses.
package com.e1c.g5rt.utils.common;

public enum LangAlias {
    DEFAULT,
    English
}
