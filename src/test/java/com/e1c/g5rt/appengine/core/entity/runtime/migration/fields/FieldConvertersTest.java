/*
 * Checks the field converters used when a view's schema changes. Each converter's condition
 * decides which old-to-new field changes it handles, and its expression rewrites the old field's
 * value for the new type. The Doc view exists in an old and a new form, and each field differs
 * between them in one way. Five fields exist only in the new form, to exercise default values. The
 * convert helper asserts that the condition matches and returns the rendered expression built over
 * the field.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.dmf.comparator.ComparatorException;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.impl.TableView;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.SimpleComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IFieldConverter;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.base.UndefinedG5Type;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FieldConvertersTest {

    /**
     * Field by field: shrunk loses Boolean and becomes nullable, gone goes from Boolean to String,
     * when loses Date, and moment goes from Instant to Date. text and mixed change their string
     * length, amount changes its first number setting, and price changes its second.
     */
    private static TableView view(boolean old) {
        TableView view = new TableView("Doc")
                .field("kept", TypeDomain.of(G5Types.STRING))
                .field("shrunk", old ? TypeDomain.of(G5Types.NUMBER, G5Types.STRING, G5Types.BOOLEAN)
                        : TypeDomain.of(G5Types.NUMBER, G5Types.STRING).nullable())
                .field("gone", old ? TypeDomain.of(G5Types.BOOLEAN) : TypeDomain.of(G5Types.STRING))
                .field("when", old ? TypeDomain.of(G5Types.DATE, G5Types.DATE_TIME) : TypeDomain.of(G5Types.DATE_TIME))
                .field("moment", old ? TypeDomain.of(G5Types.INSTANT) : TypeDomain.of(G5Types.DATE))
                .field("text", TypeDomain.of(G5Types.STRING).withString(old ? 0 : 10))
                .field("mixed", TypeDomain.of(G5Types.STRING, G5Types.NUMBER).withString(old ? 20 : 5))
                .field("amount", TypeDomain.of(G5Types.NUMBER).withNumber(old ? 10 : 5, 2))
                .field("price", TypeDomain.of(G5Types.NUMBER).withNumber(10, old ? 4 : 2));
        // These fields are added only to the new form, with no old field to read.
        if (!old) {
            view.field("given", TypeDomain.of(G5Types.NUMBER, G5Types.STRING))
                    .field("nullable", TypeDomain.of(G5Types.NUMBER).nullable())
                    .field("undefined", TypeDomain.of(G5Types.NUMBER, UndefinedG5Type.INSTANCE))
                    .field("single", TypeDomain.of(G5Types.STRING))
                    .field("none", TypeDomain.of(G5Types.NUMBER, G5Types.STRING));
        }
        return view;
    }

    /**
     * Only given has a default value, "x".
     */
    private final SimpleComparisonContext context = new SimpleComparisonContext(List.of(view(true)), List.of(view(false)))
            .defaultValue("Doc", "given", () -> "x")
            .forView("Doc");

    private String convert(IFieldConverter converter, String field) {
        assertTrue(converter.getConvertCondition().match(context, context.newField("Doc", field)), field);
        return converter.getConvertExpression(context, new FieldExpression(null, ShortName.unqualified(field)),
                context.newField("Doc", field)).toString();
    }

    private boolean matches(IFieldConverter converter, String field) {
        return converter.getConvertCondition().match(context, context.newField("Doc", field));
    }

    @Test
    void defaultConverterFillsNewFieldsWithTheirDefault() {
        DefaultFieldConverter converter = DefaultFieldConverterFactory.create().get();
        // A new field gets its default if it has one, NULL when nullable, 'Undefined' when its
        // types include Undefined, and '' when String is its only type.
        assertEquals("'x'", convert(converter, "given"));
        assertEquals("NULL", convert(converter, "nullable"));
        assertEquals("'Undefined'", convert(converter, "undefined"));
        assertEquals("''", convert(converter, "single"));
        // A field with two types, no NULL, no Undefined and no default cannot be filled, so it
        // raises ComparatorException.
        ComparatorException e = assertThrows(ComparatorException.class, () -> convert(converter, "none"));
        assertEquals("Поле, в составе типов которого нет NULL, \"none\" должно либо включать тип \"Неопределено\" либо иметь значение по умолчанию",
                e.getMessage());
        assertFalse(matches(converter, "kept"));
    }

    @Test
    void expressionConverterReadsTheSourceField() {
        assertEquals("kept", convert(ExpressionFieldConverterFactory.create().get(), "kept"));
        // A field absent from the old view is not matched by the expression converter.
        assertFalse(matches(ExpressionFieldConverterFactory.newInstance(), "given"));
    }

    @Test
    void deletedTypesConverterReplacesValuesOfLostTypes() {
        DeletedTypesFieldConverter converter = DeletedTypesFieldConverterFactory.create().get();
        // shrunk keeps Number and String, so only Boolean values are replaced, by NULL, since the
        // new field is nullable. gone keeps none of its old types and becomes the String default
        // ''.
        assertEquals("CASE WHEN VALUETYPE(shrunk) IN (TYPE(Boolean)) THEN NULL ELSE shrunk END", convert(converter, "shrunk"));
        assertEquals("''", convert(converter, "gone"));
        assertFalse(matches(converter, "kept"));
        // when, which the date converter matches below, is not matched here.
        assertFalse(matches(converter, "when"));
    }

    @Test
    void itemFieldsOfMultipleFieldViewsKeepTheirValues() {
        // Builds the Arr owner and its Arr.tags storage view for the old item types, then for the
        // new ones. So subList(0, 2) is the old schema and subList(2, 4) the new.
        List<TableView> views = new ArrayList<>();
        for (TypeDomain items : List.of(TypeDomain.of(G5Types.STRING, G5Types.NUMBER), TypeDomain.of(G5Types.STRING))) {
            TableView owner = new TableView("Arr").referenceField("ref", TypeDomain.of(G5Types.UUID_TYPE))
                    .multipleField("tags", items, "Arr.tags");
            views.add(owner);
            views.add((TableView) owner.getMultipleFields().get(0).getStorageView());
        }
        SimpleComparisonContext arrays = new SimpleComparisonContext(views.subList(0, 2), views.subList(2, 4)).forView("Arr.tags");
        // The item field of the storage view loses Number, yet the deleted-types converter does
        // not match it.
        assertFalse(DeletedTypesFieldConverterFactory.newInstance().getConvertCondition()
                .match(arrays, arrays.newField("Arr.tags", "item")));
    }

    @Test
    void dateTypesConverterConvertsLostDateTypes() {
        DateTypesConverter converter = DateTypesConverterFactory.create().get();
        // Only values of the lost type are converted. Date values become date-times, and Instant
        // values are turned into a UTC date-time and then into a date.
        assertEquals("CASE VALUETYPE(when) WHEN TYPE(Date) THEN DateToDateTime(when) ELSE when END", convert(converter, "when"));
        assertEquals("CASE VALUETYPE(moment) WHEN TYPE(Instant) THEN DateTimeToDate(InstantToDateTimeUtc(moment)) ELSE moment END",
                convert(converter, "moment"));
        assertFalse(matches(converter, "kept"));
        assertFalse(matches(converter, "gone"));
    }

    @Test
    void lengthConvertersCutValuesToTheNewLength() {
        StringLengthConverter strings = StringLengthConverterFactory.create().get();
        // text goes from a length setting of 0 to 10 and is cut to 10 characters. mixed is cut to
        // 5 only when its value is a String, since it may also be a Number.
        assertEquals("SUBSTRING(text, 0, 10)", convert(strings, "text"));
        assertEquals("CASE WHEN VALUETYPE(mixed) = TYPE(String) THEN SUBSTRING(CAST(mixed AS STRING), 0, 5) ELSE mixed END",
                convert(strings, "mixed"));
        IntegerLengthConverter integers = IntegerLengthConverterFactory.create().get();
        // With the new setting (5, 2) the cap is 99999.99, and larger amounts are clamped to it
        // rather than cut.
        assertEquals("CASE WHEN amount > 99999.99 THEN 99999.99 ELSE amount END", convert(integers, "amount"));
        FractionalLengthConverter fractions = FractionalLengthConverterFactory.create().get();
        // price only loses fraction digits, going from 4 to 2, so it is cast to DECIMAL(10, 2).
        assertEquals("CAST(price AS DECIMAL(10, 2))", convert(fractions, "price"));

        // Each length converter ignores the other kinds of change. integers skips price, whose
        // first setting is unchanged, and fractions skips amount, whose second setting is
        // unchanged.
        assertFalse(matches(strings, "kept"));
        assertFalse(matches(integers, "price"));
        assertFalse(matches(fractions, "amount"));
    }
}
