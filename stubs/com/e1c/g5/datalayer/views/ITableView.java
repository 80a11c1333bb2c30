// Stand-in for a datalayer table view: only what this module calls.
package com.e1c.g5.datalayer.views;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5rt.utils.common.LangAlias;

import java.util.List;

public interface ITableView {

    LongName getName();

    LongName getName(LangAlias alias);

    List<IField> getFields();

    List<IMultipleField> getMultipleFields();

    List<IField> getKeyFields();

    List<IField> getNonKeyFields();

    IField getField(ShortName name);

    /** The fields of that name: none or one. */
    List<IField> findField(ShortName name);
}
