/*
 * Checks how migration predicates and the view converter pair each new view with its old one and
 * decide what must be converted. context() builds old and new lists of table views and attaches
 * parameters: an enum type and an item-order map on the color views, and a shared
 * configurationObjectTypeId on Original and Renamed. Every test starts from a fresh context and
 * probes one rule: converter matching and row sources, old-view lookup, simple renames, enum item
 * remapping, and the rule for views needing no conversion.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.impl.TableView;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationPredicates;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdMap;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.SimpleComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.types.G5EnumType;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5EnumItem;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class MigrationViewsTest {

    /**
     * Both enums hold the same three names with red and green swapped; since item ids derive from
     * names, an item has the same id in both enums.
     */
    private final G5EnumType oldColors = colors("green", "red", "blue");
    private final G5EnumType newColors = colors("red", "green", "blue");

    /** An enumeration of the given items (the item ids are their names). */
    private static G5EnumType colors(String... names) {
        // Item ids are name-based UUIDs, so the same name yields the same id in either enum; each
        // item reports its owning type and prints as its name.
        G5EnumType type = new G5EnumType("Colors", "colors");
        for (String name : names) {
            type.getItems().add(new IG5EnumItem() {
                public UUID id() {
                    return UUID.nameUUIDFromBytes(name.getBytes());
                }

                public IG5Type getG5Type() {
                    return type;
                }

                public String toString() {
                    return name;
                }
            });
        }
        return type;
    }

    private static MdMap<UUID, Integer> order(G5EnumType type) {
        MdMap<UUID, Integer> order = new MdMap<>();
        // size() is read before put, so positions count from 0 in list order: old colors give
        // green 0, red 1, blue 2; new colors give red 0, green 1, blue 2.
        type.getItems().forEach(item -> order.put(item.id(), order.size()));
        return order;
    }

    private static TableView doc(boolean old) {
        // Old and new Doc differ only in the string length of name (10 against 20); tags is a
        // multiple field stored in its own view, Doc.tags.
        return new TableView("Doc").referenceField("ref", TypeDomain.of(G5Types.UUID_TYPE))
                .field("name", TypeDomain.of(G5Types.STRING).withString(old ? 10 : 20))
                .multipleField("tags", TypeDomain.of(G5Types.STRING), "Doc.tags");
    }

    private SimpleComparisonContext context() {
        TableView oldDoc = doc(true);
        TableView newDoc = doc(false);
        TableView oldColorsView = new TableView("OldColors").field("item", TypeDomain.of(oldColors));
        TableView newColorsView = new TableView("Colors").field("item", TypeDomain.of(newColors));
        // The old side lacks Renamed and Fresh, and the new side lacks Original; Wider loses its
        // field gone, and Painted switches to the reordered enum. In parameter(...), true targets
        // an old view and false a new one; the enum and order-map parameters link OldColors to
        // Colors, and the shared object id links Original to Renamed.
        return new SimpleComparisonContext(
                List.of(oldDoc, oldDoc.getMultipleFields().get(0).getStorageView(), oldColorsView,
                        new TableView("Original").field("name", TypeDomain.of(G5Types.STRING)),
                        new TableView("Painted").field("color", TypeDomain.of(oldColors)),
                        new TableView("Same").field("name", TypeDomain.of(G5Types.STRING)),
                        new TableView("Wider").field("name", TypeDomain.of(G5Types.STRING)).field("gone", TypeDomain.of(G5Types.STRING))),
                List.of(newDoc, newDoc.getMultipleFields().get(0).getStorageView(), newColorsView,
                        new TableView("Renamed").field("name", TypeDomain.of(G5Types.STRING)),
                        new TableView("Painted").field("color", TypeDomain.of(newColors)),
                        new TableView("Same").field("name", TypeDomain.of(G5Types.STRING)),
                        new TableView("Wider").field("name", TypeDomain.of(G5Types.STRING)),
                        new TableView("Fresh").field("name", TypeDomain.of(G5Types.STRING))))
                .parameter(true, "OldColors", null, "ENUM_TYPE_PARAM_NAME", oldColors)
                .parameter(true, "OldColors", null, "ENUM_ORDER_MAP_PARAM_NAME", order(oldColors))
                .parameter(false, "Colors", null, "ENUM_TYPE_PARAM_NAME", newColors)
                .parameter(false, "Colors", null, "ENUM_ORDER_MAP_PARAM_NAME", order(newColors))
                .parameter(true, "Original", null, "configurationObjectTypeId", "object-1")
                .parameter(false, "Renamed", null, "configurationObjectTypeId", "object-1");
    }

    /**
     * Views with an old counterpart, including the storage view Doc.tags, match; Fresh has none
     * and does not. The row source for Doc is expected to be the old view named Doc.
     */
    @Test
    void viewConverterReadsTheOldViewAsTheRowSource() {
        SimpleComparisonContext context = context();
        MigrationViewConverter converter = MigrationViewConverterFactory.create().get();
        assertTrue(converter.getConvertCondition().match(context, context.newView("Doc")));
        assertTrue(converter.getConvertCondition().match(context, context.newView("Doc.tags")));
        assertFalse(converter.getConvertCondition().match(context, context.newView("Fresh")));
        Collection<?> sources = converter.createRowSources(context, context.newView("Doc"));
        assertEquals("Doc", ((NamedFromListItem) ((IFromListItemParametersHolder) sources.iterator().next()).getRowSource()).getName());

        // Adding noBaseConverter to the new Doc, even with a null value, turns matching off both
        // for Doc and for its storage view Doc.tags.
        context.parameter(false, "Doc", null, "noBaseConverter", null);
        assertFalse(converter.getConvertCondition().match(context, context.newView("Doc")));
        assertFalse(converter.getConvertCondition().match(context, context.newView("Doc.tags")));
    }

    /**
     * Lookup is expected through the enum type (Colors to OldColors), the object type id (Renamed
     * to Original), the owning field (Doc.tags) and the name (Doc). Fresh has no match:
     * findOldView gives null and requireOldView throws NoSuchElementException. findOldField
     * returns the old Doc's own name field even though its length differs.
     */
    @Test
    void findsTheOldViewByEnumTypeObjectTypeOwningFieldOrName() {
        SimpleComparisonContext context = context();
        assertSame(context.oldView("OldColors"), MigrationPredicates.findOldView(context, context.newView("Colors")));
        assertSame(context.oldView("Original"), MigrationPredicates.findOldView(context, context.newView("Renamed")));
        assertSame(context.oldView("Doc.tags"), MigrationPredicates.findOldView(context, context.newView("Doc.tags")));
        assertSame(context.oldView("Doc"), MigrationPredicates.findOldView(context, context.newView("Doc")));
        assertNull(MigrationPredicates.findOldView(context, context.newView("Fresh")));
        assertThrows(NoSuchElementException.class, () -> MigrationPredicates.requireOldView(context, context.newView("Fresh")));
        assertSame(context.oldView("Doc").getField(ShortName.unqualified("name")),
                MigrationPredicates.findOldField(context, context.newField("Doc", "name")));
    }

    /**
     * Only Same qualifies: Doc changes the length of name, Renamed has a different name from its
     * old view, and Fresh has no old view.
     */
    @Test
    void simpleRenameNeedsTheSameNamesAndTypes() {
        SimpleComparisonContext context = context();
        assertTrue(MigrationPredicates.isSimpleRename().match(context, context.newView("Same")));
        assertFalse(MigrationPredicates.isSimpleRename().match(context, context.newView("Doc")));
        assertFalse(MigrationPredicates.isSimpleRename().match(context, context.newView("Renamed")));
        assertFalse(MigrationPredicates.isSimpleRename().match(context, context.newView("Fresh")));
    }

    @Test
    void mapsTheEnumItemsWhosePositionChanged() {
        SimpleComparisonContext context = context();
        // The map is keyed by the new enum type and sends old items to new ones. Only moved items
        // appear: green goes from 0 to 1 and red from 1 to 0, while blue stays at 2 and is left
        // out. The items are anonymous classes compared by identity, so the map must hold these
        // very objects.
        Map<G5EnumType, Map<IG5EnumItem, IG5EnumItem>> map =
                MigrationPredicates.enumItemMapPointer().value(context, context.newField("Painted", "color"));
        // red and green swapped places; blue stayed
        assertEquals(Map.of(oldColors.getItems().get(1), newColors.getItems().get(0),
                oldColors.getItems().get(0), newColors.getItems().get(1)), map.get(newColors));
    }

    @Test
    void unmatchedViewRuleHoldsForViewsThatNeedNoConversion() {
        SimpleComparisonContext context = context();
        // Same holds, while Doc (wider name), Wider (dropped field gone), Painted (reordered enum)
        // and Fresh (no old view) all fail.
        assertTrue(MigrationPredicates.unmatchedViewRule().match(context, context.newView("Same")));
        assertFalse(MigrationPredicates.unmatchedViewRule().match(context, context.newView("Doc")));
        assertFalse(MigrationPredicates.unmatchedViewRule().match(context, context.newView("Wider")));
        assertFalse(MigrationPredicates.unmatchedViewRule().match(context, context.newView("Painted")));
        assertFalse(MigrationPredicates.unmatchedViewRule().match(context, context.newView("Fresh")));
        // The storage view of the multiple field tags counts as lying in a multiple-field view.
        assertTrue(MigrationPredicates.isInMultipleFieldView().match(context, context.newView("Doc.tags")));
    }
}
