// Stand-in for the G5 migration comparison context: blueprints, type mirrors and view models of both configurations.
package com.e1c.g5rt.datalayer.migration.comparison.contexts;

import com._1c.dmf.comparator.contexts.IComparisonContext;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror;
import com.e1c.g5.datalayer.typemirrors.TypeMirror;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.expressions.CastExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewsModelParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewsModelParametersHolder;
import com.e1c.g5rt.types.IG5Type;

import java.util.NoSuchElementException;

public interface IG5ComparisonContext extends IComparisonContext<ITableView, IField, ConfigurationMigrationModel> {

    StructuralTypeMirrorBlueprint findOldBlueprint(IG5Type type);

    StructuralTypeMirrorBlueprint findNewBlueprint(IG5Type type);

    default StructuralTypeMirrorBlueprint getOldBlueprint(IG5Type type) {
        return require(findOldBlueprint(type), type);
    }

    default StructuralTypeMirrorBlueprint getNewBlueprint(IG5Type type) {
        return require(findNewBlueprint(type), type);
    }

    TypeMirror findOldTypeMirror(IG5Type type);

    TypeMirror findNewTypeMirror(IG5Type type);

    default TypeMirror getOldTypeMirror(IG5Type type) {
        return require(findOldTypeMirror(type), type);
    }

    default TypeMirror getNewTypeMirror(IG5Type type) {
        return require(findNewTypeMirror(type), type);
    }

    CastExpression cast(IExpression expression, IG5Type targetType);

    INewViewsModelParametersHolder getNewViewsModel();

    IOldViewsModelParametersHolder getOldViewsModel();

    /** The shift of the slots of a structure's fields in storage. */
    int getStructureSlotsShift(StructuralTypeMirror mirror);

    private static <T> T require(T found, IG5Type type) {
        if (found == null) {
            throw new NoSuchElementException("Nothing known of " + type);
        }
        return found;
    }
}
