/*
 * Checks the three control converters the module supplies, and the log provider that turns control
 * results into update log records. The context compares an old and a new schema of the views Item,
 * its array storage view Item.tags, and Kept. In the new schema Item's owner loses the Person type
 * and its tags lose Number, Kept is unchanged, and Item is marked as having an incorrect index.
 * Each converter must match only the view whose change it guards and build a critical control
 * whose query looks for offending rows.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.dmf.model.ControlStaticInfo;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.impl.TableView;
import com.e1c.g5rt.appengine.core.entity.runtime.component.ControlConvertersFactory;
import com.e1c.g5rt.appengine.core.runtime.api.UpdateLogRecord;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.SimpleComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IControlG5Converter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ControlG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.types.G5SimpleType;
import com.e1c.g5rt.types.G5Types;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ControlConvertersTest {

    private static final G5SimpleType FIRM = new G5SimpleType("Firm", "firm", null);
    private static final G5SimpleType PERSON = new G5SimpleType("Person", "person", null);

    /**
     * For the old schema, owner may be Firm or Person and tags may be String or Number; the new
     * schema keeps only Firm and String.
     */
    private static TableView item(boolean old) {
        return new TableView("Item").referenceField("ref", TypeDomain.of(G5Types.UUID_TYPE))
                .field("owner", old ? TypeDomain.of(FIRM, PERSON) : TypeDomain.of(FIRM))
                .multipleField("tags", old ? TypeDomain.of(G5Types.STRING, G5Types.NUMBER) : TypeDomain.of(G5Types.STRING), "Item.tags");
    }

    private final TableView oldItem = item(true);
    private final TableView newItem = item(false);
    private final TableView kept = new TableView("Kept").referenceField("ref", TypeDomain.of(G5Types.UUID_TYPE))
            .field("owner", TypeDomain.of(FIRM));
    /**
     * Both schemas list Item.tags explicitly, taken from the multiple field of the matching Item,
     * so the storage view can be looked up by name.
     */
    private final SimpleComparisonContext context = new SimpleComparisonContext(
            List.of(oldItem, oldItem.getMultipleFields().get(0).getStorageView(), kept),
            List.of(newItem, newItem.getMultipleFields().get(0).getStorageView(), kept))
            .parameter(true, "Item", "owner", "ownerField", null)
            .parameter(false, "Item", "owner", "ownerField", null)
            .parameter(true, "Kept", "owner", "ownerField", null)
            .parameter(false, "Kept", "owner", "ownerField", null)
            .incorrectIndex("Item");

    /**
     * Fails with the view name as its message if the converter's condition does not match, and
     * requires every created control to be critical.
     */
    private ControlG5 control(IControlG5Converter converter, String view) {
        INewViewParametersHolder holder = context.newView(view);
        assertTrue(converter.getConvertCondition().match(context, holder), view);
        ControlG5 control = (ControlG5) converter.createControl(context, holder);
        assertTrue(control.isCritical());
        return control;
    }

    private boolean matches(IControlG5Converter converter, String view) {
        return converter.getConvertCondition().match(context, context.newView(view));
    }

    /** The converter of the class, from the set the module provides. */
    private static <T extends IControlG5Converter> T converter(Class<T> converterClass) {
        // The factory must supply exactly three converters; the first one of the requested class
        // is returned.
        Set<IControlG5Converter> converters = ControlConvertersFactory.create().get();
        assertEquals(3, converters.size());
        return converterClass.cast(converters.stream().filter(converterClass::isInstance).findFirst().get());
    }

    @Test
    void deletedOwnersControlFindsItemsOfLostOwnerTypes() {
        DeletedOwnersControlConverter converter = converter(DeletedOwnersControlConverter.class);
        ControlG5 control = control(converter, "Item");
        assertEquals(DeletedOwnersControlConverter.deletedOwnersControlCode, control.getCode());
        assertEquals("Item", control.getEntityName());
        // The query lists only Person, the owner type the new schema drops, and stops at the first
        // matching row.
        assertEquals("SELECT TRUE AS failed FROM Item WHERE VALUETYPE(owner) IN (TYPE(Person)) FETCH 1", control.getQuery().toString());
        // Neither the unchanged Kept view nor the array storage view matches this converter.
        assertFalse(matches(converter, "Kept"));
        assertFalse(matches(converter, "Item.tags"));
    }

    @Test
    void deletedAttrTypesControlFindsArrayItemsOfLostTypes() {
        DeletedAttrTypesControlConverter converter = converter(DeletedAttrTypesControlConverter.class);
        ControlG5 control = control(converter, "Item.tags");
        assertEquals(DeletedAttrTypesControlConverter.deletedAttrTypesControlCode, control.getCode());
        // The parameters are the storage view name and the name of the lost item type.
        assertEquals(List.of("Item.tags", "Number"), control.getParameters());
        assertEquals("SELECT TRUE AS failed FROM Item.tags WHERE VALUETYPE(item) IN (TYPE(Number)) FETCH 1",
                control.getQuery().toString());
        assertFalse(matches(converter, "Item"));
    }

    @Test
    void createIndexControlNamesTheView() {
        CreateIndexControlConverter converter = converter(CreateIndexControlConverter.class);
        ControlG5 control = control(converter, "Item");
        assertEquals(List.of("Item"), control.getParameters());
        // This query has no FROM clause and no condition.
        assertEquals("SELECT TRUE AS failed", control.getQuery().toString());
        assertFalse(matches(converter, "Kept"));
    }

    @Test
    void logProviderTurnsAFailedControlIntoAnError() {
        ControlUpdateLogProvider provider = ControlUpdateLogProviderFactory.create().get();
        List<UpdateLogRecord> records = provider.toUpdateLogRecords(
                control(converter(DeletedAttrTypesControlConverter.class), "Item.tags"), List.of(List.of(true)));
        assertEquals(1, records.size());
        assertEquals(UpdateLogRecord.Level.ERROR, records.get(0).getLevel());
        assertEquals("Невозможно изменить состав типа реквизита-массива 'Item.tags' - существуют элементы с удаляемым типом Number",
                records.get(0).getMessage());
        assertEquals("Невозможно создать индекс для 'Item'", provider.toUpdateLogRecords(
                control(converter(CreateIndexControlConverter.class), "Item"), List.of()).get(0).getMessage());
        // A control with a code the provider does not handle yields no records.
        assertEquals(List.of(), provider.toUpdateLogRecords(new ControlStaticInfo("OTHER", List.of()), List.of()));
    }
}
