/*
 * Builds the predicates and parameter pointers that a migration comparator uses to relate each
 * view and field of the new configuration to its counterpart in the old one. Two lookups carry
 * most of the work. findOldView finds the old view for a new view, and findFromListItemField finds
 * the source field for a new field within a context's row source. Almost every predicate and
 * pointer repeats these lookups each time it is matched, so the result depends only on the context
 * passed in. FieldMigrationContext turns a view context into a field context whose row source is
 * the old view. ItemsParametersHolder exposes a filtered stream of fields so that collection
 * predicates such as hasItem can be applied to it.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration;

import com._1c.dmf.comparator.IConfigurationModelIndex;
import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParameterPointer;
import com._1c.dmf.comparator.parametersholders.IParametersHolderWithItems;
import com._1c.dmf.comparator.parametersholders.NamedParameterPointer;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror;
import com.e1c.g5.datalayer.typemirrors.TypeMirror;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.datalayer.views.ITableIndex;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.expressions.CastExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5.treesql.ast.statements.IFromListItem;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IFieldComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IG5ComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.MigrationG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ConverterPredicates;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IColumnG5ParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ParametersHolders;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.IViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewsModelParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewsModelParametersHolder;
import com.e1c.g5rt.types.G5EnumType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5EnumItem;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import java8.util.Maps;
import java8.util.Objects;
import java8.util.function.Supplier;
import java8.util.stream.Collectors;
import java8.util.stream.Stream;

import static com._1c.dmf.comparator.predicates.CommonPredicates.alwaysTrue;
import static com._1c.dmf.comparator.predicates.CommonPredicates.and;
import static com._1c.dmf.comparator.predicates.CommonPredicates.has;
import static com._1c.dmf.comparator.predicates.CommonPredicates.hasItem;
import static com._1c.dmf.comparator.predicates.CommonPredicates.intersection;
import static com._1c.dmf.comparator.predicates.CommonPredicates.isEmpty;
import static com._1c.dmf.comparator.predicates.CommonPredicates.keySet;
import static com._1c.dmf.comparator.predicates.CommonPredicates.not;
import static com._1c.dmf.comparator.predicates.CommonPredicates.or;

/**
 * Holds only static factories; the private constructor at the end prevents any instance.
 */
public final class MigrationPredicates {

    /**
     * Runs the same lookup as findOldView but throws NoSuchElementException instead of returning
     * null. The value halves of the pointers call it, expecting their presence check to have
     * already confirmed that an old view exists.
     */
    public static IOldViewParametersHolder requireOldView(IViewComparisonContext context, INewViewParametersHolder newViewParametersHolder) {
        IOldViewParametersHolder oldView = findOldView(context, newViewParametersHolder);
        if (oldView == null)
            throw new NoSuchElementException();
        return oldView;
    }

    /**
     * Tries the lookups in a fixed order: by enum type, then by configuration object type id, then
     * through the owning multiple field for storage views, then by view name. A miss on the enum
     * type falls through to the next steps. A miss on the configuration object type id ends the
     * search with null.
     */
    @Nullable
	public static IOldViewParametersHolder findOldView(IViewComparisonContext context, INewViewParametersHolder newViewParametersHolder) {
        // An enum view whose type has no old match does not return here, so the later lookups
        // still get a chance to pair it.
        if (MigrationParams.enumTypeParam.isPresent(context, newViewParametersHolder)) {
            G5EnumType enumType = MigrationParams.enumTypeParam.value(context, newViewParametersHolder);
            IOldViewParametersHolder oldView = newViewParametersHolder.getOwner(context)
                    .getOldModel(context)
                    .tryFind(context, MigrationParams.enumTypeParam, enumType);
            if (oldView != null)
                return oldView;
        }
        // Once a configuration object type id is present, its result is returned even when it is
        // null, and the name lookup below is never reached for such views.
        if (MigrationParams.configurationObjectTypeIdParam.isPresent(context, newViewParametersHolder)) {
            String configurationObjectTypeId = MigrationParams.configurationObjectTypeIdParam.value(context, newViewParametersHolder);
            return newViewParametersHolder.getOwner(context)
                    .getOldModel(context)
                    .tryFind(context, MigrationParams.configurationObjectTypeIdParam, configurationObjectTypeId);
        }
        // A storage view of a multiple field is paired through its owner. findOldField resolves
        // the old counterpart of the owning field, which in turn calls findOldView on the owning
        // view. The result is that field's storage view, but only when the old field is itself a
        // multiple field; otherwise there is no old view.
        if (newViewParametersHolder.getView() instanceof IMultipleFieldView) {
            IOldFieldParametersHolder oldMultipleField = findOldField(context, newViewParametersHolder.getOwningMultipleField());
            if (oldMultipleField != null && oldMultipleField.getField() instanceof IMultipleField)
                return oldMultipleField.getMultipleFieldStorageView();
            return null;
        }

        // Plain views with none of the identifying parameters are paired by an exact name match in
        // the old model.
        return newViewParametersHolder.getOwner(context)
                .getOldModel(context)
                .findView(newViewParametersHolder.getName());
    }

    /**
     * Throws NoSuchElementException when the field has no source. fieldMatches and fieldPointer
     * depend on it, so both fail for a field without a source instead of reporting false or
     * absent.
     */
    public static IFromListItemFieldParametersHolder requireFromListItemField(IFieldComparisonContext context, INewFieldParametersHolder newViewFieldParametersHolder) {
        IFromListItemFieldParametersHolder sourceRowField = findFromListItemField(context, newViewFieldParametersHolder);
        if (sourceRowField == null)
            throw new NoSuchElementException();
        return sourceRowField;
    }

    /**
     * When a property id is present, the field is found by that id in the context's row source. If
     * that fails, it falls back to the system field name, but only when that parameter is present.
     * A field that has a property id but matches neither returns null and is never looked up by
     * its own name. The name lookup is used only for fields that have no property id.
     */
    @Nullable
    public static IFromListItemFieldParametersHolder findFromListItemField(IFieldComparisonContext context, INewFieldParametersHolder newViewFieldParametersHolder) {
        if (MigrationParams.propertyIdParam.isPresent(context, newViewFieldParametersHolder)) {
            UUID propertyId = MigrationParams.propertyIdParam.value(context, newViewFieldParametersHolder);
            IFromListItemFieldParametersHolder fieldByPropertyId = context.getRowSource()
                    .tryFind(context, MigrationParams.propertyIdParam, propertyId);
            if (fieldByPropertyId == null && MigrationParams.systemFieldNameParam.isPresent(context, newViewFieldParametersHolder)) {
                ShortName systemFieldName = MigrationParams.systemFieldNameParam.value(context, newViewFieldParametersHolder);
                return context.getRowSource().findField(systemFieldName);
            }
            return fieldByPropertyId;
        }
        return context.getRowSource().findField(newViewFieldParametersHolder.getName());
    }

    /**
     * Генерирует указатель на значение параметра, вычисляемое
     * на основе {@link IOldViewParametersHolder}, соответствующего
     * {@link INewViewParametersHolder}.
     * <p>
     * Если напарных {@link IOldViewParametersHolder} нет, то указатель считается
     * недоступным.
     *
     * @param pointer указатель на параметр старой вью
     * @param <V>     тип указываемого значения
     * @return указатель для новой вью
     */
    public static <V> IParameterPointer<INewViewParametersHolder, ConfigurationMigrationModel,
            IViewComparisonContext, V> viewPointer(IParameterPointer<? super IOldViewParametersHolder,
            ConfigurationMigrationModel, ? super IViewComparisonContext, V> pointer) {
        // The pointer is present only when the new view has an old counterpart and the wrapped
        // pointer is present on that old view. The value half calls requireOldView, so reading a
        // value without a true presence check first throws NoSuchElementException.
        return IParameterPointer.createParameterPointer((context, newViewParameterHolder) -> {
            IOldViewParametersHolder oldView = findOldView(context, newViewParameterHolder);
            return oldView != null && pointer.isPresent(context, oldView);
        }, (context, newViewParameterHolder) -> {
            IOldViewParametersHolder oldViewParametersHolder = requireOldView(context, newViewParameterHolder);
            return pointer.value(context, oldViewParametersHolder);
        });
    }

    /**
     * Генерирует предикат, который находит старую вью
     * и выполняет с ней заданный предикат
     *
     * @param predicate вычисляемый предикат
     * @return новый предикат
     */
    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    oldViewMatches(IPredicate<? super IOldViewParametersHolder, ConfigurationMigrationModel,
            ? super IViewComparisonContext> predicate) {
        // A new view without an old counterpart yields false, and the wrapped predicate is not
        // called.
        return (context, newViewParameterHolder) -> {
            IOldViewParametersHolder oldViewParametersHolder =
                    findOldView(context, newViewParameterHolder);
            return oldViewParametersHolder != null && predicate.match(context, oldViewParametersHolder);
        };
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IG5ComparisonContext>
    isInMultipleFieldView() {
        // Tests only the runtime type of the view; the context argument is not used.
        return (context, viewParameterHolder) ->
                viewParameterHolder.getView() instanceof IMultipleFieldView;
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> hasNoOldView() {
        // Exactly the negation of finding an old view, with the same lookup order as findOldView.
        return (context, newViewParameterHolder) ->
                findOldView(context, newViewParameterHolder) == null;
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    multipleFieldOwnerMatches(IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> predicate) {
        // For a storage view of a multiple field, the predicate is applied to the view that owns
        // that multiple field, not to the storage view itself. Every other view gives false
        // without calling the predicate.
        return (context, newViewParameterHolder) -> {
            if (newViewParameterHolder.getView() instanceof IMultipleFieldView) {
                INewViewParametersHolder owner = newViewParameterHolder
                        .getOwningMultipleField()
                        .getOwner(context);
                return predicate.match(context, owner);
            }
            return false;
        };
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    unmatchedViewRule() {
        // Matches when the view has an old version and the migration leaves its fields as they
        // are. No new field may lack a source or have a changed type domain. No old field may be
        // left without a new pair. No enum field may have items that moved. hasItem(alwaysTrue())
        // is true for any non-empty filtered set, so each negated clause means "no such field
        // exists". Each clause repeats the old-view lookup. The first clause matters because
        // fieldsMatch and nestedItemsMatch return false when there is no old view, which would
        // make their negations true.
        return and(
                /*
                 * Есть старая версия вью
                 */
                not(hasNoOldView()),
                /*
                 * Нет полей, отсутствующих в источнике или с изменённым типом
                 */
                not(fieldsMatch(
                        or(not(hasFromListItemField()), typeChanged()),
                        hasItem(alwaysTrue()))),
                /*
                 * Нет полей старой вью без пары в новой вью
                 */
                not(nestedItemsMatch(hasItem(alwaysTrue()))),
                /*
                 * Нет полей с перечислениями, у которых сменилось соответствие элементов
                 */
                not(fieldsMatch(
                        matchingFieldRule(),
                        hasItem(alwaysTrue()))));
    }

    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext> matchingFieldRule() {
        // The new field must have a source. In addition, three sets must share an enum type: the
        // enum types whose items moved (keys of enumItemMapPointer), the enum types of the source
        // field's type domain, and the enum types of the new field's type domain, the last two
        // taken by typesWithoutNull. For example, if both the field and its source are of enum E,
        // and an item of E moved from index 0 to index 1, the intersection is {E} and the rule
        // matches.
        return and(hasFromListItemField(),
                not(isEmpty(intersection(intersection(keySet(enumItemMapPointer()),
                        fieldPointer(enumTypesPointer(ConverterPredicates.typesWithoutNull()))),
                        enumTypesPointer(ConverterPredicates.typesWithoutNull())))));
    }

    public static IParameterPointer<INewFieldParametersHolder, ConfigurationMigrationModel, IViewComparisonContext,
        Map<G5EnumType, Map<IG5EnumItem, IG5EnumItem>>> enumItemMapPointer() {
    // The pointer is always present. Each value call rescans every view in the context's new views
    // model that has an enum type, pairs it with its old view, and compares the two order maps.
    // The result maps each new enum type to the pairs of old item and new item whose position
    // changed. Enum types with no moved item do not appear at all.
    return IParameterPointer.createParameterPointer((newViewContext, viewParameterHolder) -> true,
            (context, newViewParameterHolder) -> {
                List<INewViewParametersHolder> newEnumViews = context.getNewViewsModel()
                        .getItems()
                        .filter(newView -> MigrationParams.enumTypeParam.isPresent(context, newView))
                        .collect(Collectors.toList());
                Map<G5EnumType, Map<IG5EnumItem, IG5EnumItem>> result = new HashMap<>();
                for (INewViewParametersHolder newEnumView : newEnumViews) {
                    IOldViewParametersHolder oldEnumView = findOldView(context, newEnumView);
                    if (oldEnumView != null) {
                        G5EnumType newEnumType = MigrationParams.enumTypeParam.value(context, newEnumView);
                        G5EnumType oldEnumType = MigrationParams.enumTypeParam.value(context, oldEnumView);
                        // The integers in both order maps are used as indices into getItems() of
                        // the old and new enum type, so an order map and its type's item list must
                        // agree on positions.
                        Map<?, Integer> oldItemIndices = MigrationParams.enumOrderMapParam.value(context, oldEnumView);
                        Map<?, Integer> newItemIndices = MigrationParams.enumOrderMapParam.value(context, newEnumView);
                        // Сопоставляем элементы, у которых сменилась позиция
                        for (Map.Entry<?, Integer> entry : oldItemIndices.entrySet()) {
                            Integer newIndex = newItemIndices.get(entry.getKey());
                            // An item key missing from the new order map, or one that kept its
                            // index, adds nothing. Only keys present in both maps with different
                            // indices produce an entry.
                            if (newIndex == null || newIndex.equals(entry.getValue())) {
                                continue;
                            }
                            // Example: with old order {A:0, B:1} and new order {B:0, A:1}, key A
                            // gives the old item at index 0 mapped to the new item at index 1, and
                            // key B gives the old item at index 1 mapped to the new item at index
                            // 0.
                            IG5EnumItem oldItem = oldEnumType.getItems().get(entry.getValue());
                            IG5EnumItem newItem = newEnumType.getItems().get(newIndex);
                            // The inner map for an enum type is created only when its first moved
                            // item is found. Keying it by the new enum type is what lets
                            // matchingFieldRule intersect it with the field's type sets.
                            Maps.computeIfAbsent(result, newEnumType, nT -> new HashMap<>()).put(oldItem, newItem);
                        }
                    }
                }
                return result;
            });
}

    public static <T extends IColumnG5ParametersHolder<?>> IParameterPointer<T,
            ConfigurationMigrationModel, IG5ComparisonContext, Set<G5EnumType>> enumTypesPointer(IParameterPointer<T,
            ConfigurationMigrationModel, IG5ComparisonContext, Set<IG5Type>> typesPointer) {
        // Presence is taken from the wrapped types pointer. The value keeps only the G5EnumType
        // members of its type set, so a present pointer can still give an empty set when no type
        // is an enum.
        return IParameterPointer.createParameterPointer((context, positionParametersHolder) ->
                typesPointer.isPresent(context, positionParametersHolder),
                (context, positionParametersHolder) -> {
                    Set<G5EnumType> result = new HashSet<>();
                    for (IG5Type type : typesPointer.value(context, positionParametersHolder)) {
                        if (type instanceof G5EnumType) {
                            result.add((G5EnumType) type);
                        }
                    }
                    return result;
                });
    }

    /**
     * Формирует предикат, который проверяет, что поле новой вью есть в источнике
     */
    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    hasFromListItemField() {
        // Matches exactly when findFromListItemField finds a source field in the context's row
        // source.
        return (context, viewFieldParametersHolder) -> {
            IFromListItemFieldParametersHolder sourceField = findFromListItemField(context, viewFieldParametersHolder);
            return sourceField != null;
        };
    }

    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    typeChanged() {
        // Also true when no source exists. This overlaps with not(hasFromListItemField()) inside
        // unmatchedViewRule. Type domains are compared with equals.
        return (context, viewFieldParametersHolder) -> {
            IFromListItemFieldParametersHolder sourceField = findFromListItemField(context, viewFieldParametersHolder);
            return sourceField == null || !sourceField.getTypeDomain().equals(viewFieldParametersHolder.getTypeDomain());
        };
    }
    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    fieldMatches(IPredicate<? super IFromListItemFieldParametersHolder, ConfigurationMigrationModel,
            ? super IFieldComparisonContext> predicate) {
        // The source field is required, so a field without a source makes this predicate throw
        // NoSuchElementException instead of returning false.
        return (context, viewFieldParametersHolder) -> {
            IFromListItemFieldParametersHolder sourceField = requireFromListItemField(context,
                    viewFieldParametersHolder);
            return predicate.match(context, sourceField);
        };
    }

    public static <V> IParameterPointer<INewFieldParametersHolder, ConfigurationMigrationModel,
            IFieldComparisonContext, V> fieldPointer (IParameterPointer<? super IFromListItemFieldParametersHolder,
            ConfigurationMigrationModel, ? super IFieldComparisonContext, V> pointer) {
        // Unlike viewPointer, the presence check also requires the source field. A field without a
        // source therefore throws from isPresent rather than counting as absent.
        return IParameterPointer.createParameterPointer((context, viewFieldParametersHolder) -> {
            IFromListItemFieldParametersHolder sourceField = requireFromListItemField(context,
                    viewFieldParametersHolder);
            return pointer.isPresent(context, sourceField);
        }, (context, viewFieldParametersHolder) -> {
            IFromListItemFieldParametersHolder sourceField = requireFromListItemField(context,
                    viewFieldParametersHolder);
            return pointer.value(context, sourceField);
        });
    }

    public static <V> IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    viewPresenceChanged(IParameterPointer<? super IViewParametersHolder<?, ?, ?>, ConfigurationMigrationModel,
            ? super IViewComparisonContext, V> pointer) {
        // True when the pointer is present on exactly one of the new view and its old view. Both
        // branches go through oldViewMatches, so a new view with no old counterpart always gives
        // false.
        return or(
                and(has(pointer), oldViewMatches(not(has(pointer)))),
                and(not(has(pointer)), oldViewMatches(has(pointer))));
    }

    public static <V> IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    fieldPresenceChanged(IParameterPointer<? super IColumnG5ParametersHolder<?>, ConfigurationMigrationModel,
            ? super IFieldComparisonContext, V> pointer) {
        // True when the pointer is present on exactly one of the new field and its source field.
        // The source is reached through fieldMatches, which throws NoSuchElementException for a
        // field with no source.
        return or(
                and(has(pointer), fieldMatches(not(has(pointer)))),
                and(not(has(pointer)), fieldMatches(has(pointer))));
    }

    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    isConvertibleField() {
        // Decides whether a field's data can move by a plain column copy. Multiple fields defer to
        // their storage view. All other fields need a source, and a conversion expression that is
        // a bare FieldExpression.
        return (context, viewFieldParametersHolder) -> {

            if (viewFieldParametersHolder.getField() instanceof IMultipleField) {
                INewViewParametersHolder multipleFieldStorageView = viewFieldParametersHolder.getMultipleFieldStorageView();
                // A multiple field counts as convertible only when its storage view passes every
                // check of isSimpleRename.
                return isSimpleRename().match(context, multipleFieldStorageView);
            }

            IFromListItemFieldParametersHolder sourceField = findFromListItemField(context, viewFieldParametersHolder);
            if (sourceField == null)
                return false;
            // In FieldMigrationContext this lookup requires exactly one migration for the new
            // view. Any other kind of expression makes the field not convertible.
            IExpression convertExpression = context.getConvertExpression(viewFieldParametersHolder.getField());
            return convertExpression instanceof FieldExpression;
        };
    }

    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    isKeyField() {
        // Checks whether the field is among the key fields of its own view.
        return (context, viewFieldParametersHolder) ->
                viewFieldParametersHolder.getField().getView().getKeyFields().contains(viewFieldParametersHolder.getField());
    }

    public static IPredicate<INewFieldParametersHolder, ConfigurationMigrationModel, IFieldComparisonContext>
    isMissingField() {
        // The negation of hasFromListItemField, with the same lookup rules.
        return (context, viewFieldParametersHolder) ->
                findFromListItemField(context, viewFieldParametersHolder) == null;
    }

    public static IPredicate<IOldFieldParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    isOldKeyField() {
        // The same key-field membership test as isKeyField, applied to a field of the old model.
        return (context, viewFieldParametersHolder) ->
                viewFieldParametersHolder.getField().getView().getKeyFields().contains(viewFieldParametersHolder.getField());
    }

    public static <K extends IG5ComparisonContext & IViewComparisonContext> IPredicate<INewViewParametersHolder,
            ConfigurationMigrationModel, K> isSimpleRename() {
        // Checks in order, returning false at the first failure: an old view exists; its name
        // equals the new name; both views have the same number of fields; exactly one migration
        // exists with no filters; the row source is a named item carrying the old view's name;
        // every new field is copied from an old field with the same name and type domain. For
        // example, old Orders(Id, Total) to new Orders(Id, Total), built by one unfiltered
        // migration that copies each column, gives true. Adding a filter gives false.
        return (context, newViewParametersHolder) -> {
            IOldViewParametersHolder oldViewHolder =
                    findOldView(context, newViewParametersHolder);

            if (oldViewHolder == null) {
                return false;
            }
            if (!newViewParametersHolder.getName().equals(oldViewHolder.getName())) {
                return false;
            }
            if (newViewParametersHolder.getView().getFields().size()
                    != oldViewHolder.getView().getFields().size()) {
                return false;
            }

            Set<MigrationG5> migrations = context.getMigrations(newViewParametersHolder.getView());
            if (migrations.size() != 1) {
                // Миграция не единственная
                return false;
            }
            // Cannot fail here, because the size check above guarantees exactly one element.
            final MigrationG5 migration = Iterables.getOnlyElement(migrations);

            if (!migration.getFilters().isEmpty()) {
                // Есть фильтры
                return false;
            }
            IFromListItem rowSource = migration.getRowSource();
            if (!(rowSource instanceof NamedFromListItem)) {
                // Источник не простой
                return false;
            } else {
                // Ищем соответствие полей
                final String sourceNameBefore = oldViewHolder.getName();
                // The old view's name was already checked equal to the new name, so the migration
                // must read from that same named source.
                if (!((NamedFromListItem) rowSource).getName().equals(sourceNameBefore)) {
                    return false;
                }
                /* Каждое поле должно переноситься из одноимённого поля того же типа */
                return newViewParametersHolder.getItems()
                        .allMatch(newFieldParametersHolder -> {
                            IExpression attrExpressionAfter =
                                    migration.getAttributeExpression(newFieldParametersHolder.getField());
                            IOldFieldParametersHolder field;
                            if (attrExpressionAfter instanceof FieldExpression) {
                                FieldExpression fieldExpression = (FieldExpression) attrExpressionAfter;
                                // The old field is found by the field the expression references.
                                // The name check below then rejects copies taken from a
                                // differently named column.
                                field = oldViewHolder.findField(fieldExpression.getField());
                            } else {
                                field = null;
                            }
                            // Any expression other than a bare field reference leaves field null
                            // and fails the whole match.
                            return field != null
                                    && field.getTypeDomain().equals(newFieldParametersHolder.getTypeDomain())
                                    && field.getName().equals(newFieldParametersHolder.getName());
                        });
            }
        };
    }

    /**
     * Goes from the new field to its owning view, then to that view's old counterpart. The source
     * field is then searched in a context whose row source is the old view. Returns the old view's
     * field with the source field's name, or null when there is no old view or no source.
     */
    @Nullable
	public static IOldFieldParametersHolder findOldField(IViewComparisonContext context,
                                                         INewFieldParametersHolder newViewFieldParametersHolder) {
        INewViewParametersHolder newViewHolder = newViewFieldParametersHolder.getOwner(context);
        IOldViewParametersHolder oldView = findOldView(context, newViewHolder);
        if (oldView == null) {
            return null;
        }
        // Building the context from the old view makes the property id, system name and name
        // lookups search the old view's fields rather than the migration's own row source.
        FieldMigrationContext fieldContext = new FieldMigrationContext(context, oldView, newViewHolder);
        // Ищем поле источника в контексте старой вью
        IFromListItemFieldParametersHolder sourceField = findFromListItemField(fieldContext,
                newViewFieldParametersHolder);
        if (sourceField == null) {
            return null;
        }
        return oldView.getField(sourceField.getName());
    }

    /**
     * Формирует предикат, который находит старую вью и выполняет заданный предикат
     * с полями новой вью, отобранными фильтром
     */
    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    fieldsMatch(IPredicate<? super INewFieldParametersHolder, ConfigurationMigrationModel,
            ? super IFieldComparisonContext> filter, IPredicate<? super IParametersHolderWithItems<INewFieldParametersHolder,
                    ConfigurationMigrationModel, IFieldComparisonContext>, ConfigurationMigrationModel, ? super IFieldComparisonContext> predicate) {
        // Returns false when there is no old view, whatever the predicate would say. The filter
        // and the predicate both run against a FieldMigrationContext built from the old view.
        // Because the items come from a supplier, each getItems call streams and filters the new
        // view's fields again.
        return (context, newViewParameterHolder) -> {
            IOldViewParametersHolder oldViewParametersHolder = findOldView(context, newViewParameterHolder);
            if (oldViewParametersHolder == null)
                return false;
            FieldMigrationContext fieldMigrationContext = new FieldMigrationContext(context, oldViewParametersHolder, newViewParameterHolder);
            // The identity map only widens the stream's element type to INewFieldParametersHolder,
            // as the holder's type parameter requires.
            return predicate.match(fieldMigrationContext, new ItemsParametersHolder<>(() -> newViewParameterHolder.getItems()
                    .filter(e -> filter.match(fieldMigrationContext, e))
                    .map(e -> e)));
        };
    }

    /**
     * Формирует предикат, который отбирает поля старой вью без пары в новой вью и выполняет с ними заданный предикат.
     */
    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>
    nestedItemsMatch(IPredicate<? super IParametersHolderWithItems<IOldFieldParametersHolder, ConfigurationMigrationModel, IViewComparisonContext>,
            ConfigurationMigrationModel, ? super IViewComparisonContext> predicate) {
        // Returns false when there is no old view. The names of the old fields paired with new
        // fields are gathered once, when the predicate is matched. The predicate then sees only
        // the old fields outside that set. For example, old fields A, B, C with new fields pairing
        // to A and C leaves only B, so hasItem(alwaysTrue()) is true.
        return (context, newViewParameterHolder) -> {
            IOldViewParametersHolder oldViewParametersHolder = findOldView(context, newViewParameterHolder);
            if (oldViewParametersHolder == null)
                return false;
            // Unpaired new fields give null from findOldField and are dropped. Pairing is decided
            // by name, so two old fields with the same name would both be excluded.
            final Set<ShortName> excludeNames = newViewParameterHolder.getItems()
                    .map(f -> findOldField(context, f))
                    .filter(Objects::nonNull)
                    .map(IColumnG5ParametersHolder::getName)
                    .collect(Collectors.toSet());
            return predicate.match(context, new ItemsParametersHolder<>(
                    () -> oldViewParametersHolder.getItems()
                            .filter(e -> !excludeNames.contains(e.getName()))
                            .map(e -> e)));
        };
    }

    private MigrationPredicates() {
        // Not allowed
    }

    /**
     * Carries no parameters of its own: hasParameter always gives false and getParameterValue
     * always throws IllegalArgumentException. Its only job is to supply items.
     */
    private static final class ItemsParametersHolder<F extends IFieldParametersHolder<?, ?, ?>, C extends IG5ComparisonContext>
            implements IParametersHolderWithItems<F, ConfigurationMigrationModel, C> {
        private final Supplier<Stream<F>> itemsSupplier;

        private ItemsParametersHolder(Supplier<Stream<F>> itemsSupplier) {
            this.itemsSupplier = itemsSupplier;
        }

        @Override
        public Stream<F> getItems() {
            // Gets a new stream from the supplier on each call, so lookups and predicates can
            // traverse the items more than once, even though each stream can be consumed only
            // once.
            return itemsSupplier.get();
        }

        @Override
        public <V> F tryFind(C context, NamedParameterPointer<ConfigurationMigrationModel, C, V> pointer,
                                 V value) {
            G5Preconditions.checkArgumentNotNull(context);
            G5Preconditions.checkArgumentNotNull(pointer);
            G5Preconditions.checkArgumentNotNull(value);
            // Returns the single item whose pointer value equals the value, or null when none
            // does. With a default value, Guava's getOnlyElement throws IllegalArgumentException
            // if two or more items match.
            return Iterators.getOnlyElement(getItems()
                    .filter(item -> value.equals(pointer.valueOrNull(context, item)))
                    .iterator(), null);
        }

        @Override
        public F tryFind(C context, NamedParameterPointer<ConfigurationMigrationModel, C, Void> predicate) {
            G5Preconditions.checkArgumentNotNull(context);
            G5Preconditions.checkArgumentNotNull(predicate);
            // The pointer carries no value and is used only as a presence flag. The same rules
            // apply: null when no item has it, IllegalArgumentException when several do.
            return Iterators.getOnlyElement(getItems()
                    .filter(item -> predicate.isPresent(context, item))
                    .iterator(), null);
        }

        @Override
        public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String parameterName) {
            return false;
        }

        @Override
        public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String parameterName) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * A field comparison context that reads fields from the old view. Most methods delegate to the
     * wrapped view context. The exceptions are getRowSource, getConvertExpression and
     * getIncorrectIndices.
     */
    private static final class FieldMigrationContext implements IFieldComparisonContext {
        private final IViewComparisonContext viewContext;
        private final IFromListItemParametersHolder rowSourceHolder;
        private final INewViewParametersHolder newViewHolder;

        private FieldMigrationContext(IViewComparisonContext viewContext, IOldViewParametersHolder oldViewHolder, INewViewParametersHolder newViewHolder) {
            this.viewContext = viewContext;
            // The row source holder is built once, from the old view, so every field lookup
            // through this context searches the old view's fields.
            this.rowSourceHolder = ParametersHolders.fromView(oldViewHolder);
            this.newViewHolder = newViewHolder;
        }

        @Override
        public IFromListItemParametersHolder getRowSource() {
            return rowSourceHolder;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public IExpression getConvertExpression(IField field) {
            // Requires exactly one migration for the new view. Guava's getOnlyElement throws
            // NoSuchElementException when there is none and IllegalArgumentException when there
            // are several. checkNotNull throws NullPointerException when that migration has no
            // expression for the field.
            return Preconditions.checkNotNull(Iterables.getOnlyElement(viewContext.getMigrations(newViewHolder.getView()))
                    .getAttributeExpression(field));
        }

        @Override
        public Set<MigrationG5> getMigrations(ITableView view) {
            return viewContext.getMigrations(view);
        }

        @Override
        public ConfigurationMigrationModel getOldConfigurationModel() {
            return viewContext.getOldConfigurationModel();
        }

        @Override
        public IConfigurationModelIndex<ITableView, IField> getOldConfigurationModelIndex() {
            return this.viewContext.getOldConfigurationModelIndex();
        }

        @Override
        public ConfigurationMigrationModel getNewConfigurationModel() {
            return viewContext.getNewConfigurationModel();
        }

        @Override
        public IConfigurationModelIndex<ITableView, IField> getNewConfigurationModelIndex() {
            return this.viewContext.getNewConfigurationModelIndex();
        }

        @Override
        public Set<ITableIndex> getIncorrectIndices(INewViewParametersHolder newViewParametersHolder) {
            // Always empty, whatever view is passed in.
            return Collections.emptySet();
        }

        @Override
        public StructuralTypeMirrorBlueprint findOldBlueprint(IG5Type type) {
            return viewContext.findOldBlueprint(type);
        }

        @Override
        public StructuralTypeMirrorBlueprint findNewBlueprint(IG5Type type) {
            return viewContext.findNewBlueprint(type);
        }

        @Override
        public TypeMirror findOldTypeMirror(IG5Type type) {
            return viewContext.findOldTypeMirror(type);
        }

        @Override
        public TypeMirror findNewTypeMirror(IG5Type type) {
            return viewContext.findNewTypeMirror(type);
        }

        @Override
        public CastExpression cast(IExpression expression, IG5Type targetType) {
            return viewContext.cast(expression, targetType);
        }

        @Override
        public INewViewsModelParametersHolder getNewViewsModel() {
            return viewContext.getNewViewsModel();
        }

        @Override
        public IOldViewsModelParametersHolder getOldViewsModel() {
            return viewContext.getOldViewsModel();
        }

        @Override
        public int getStructureSlotsShift(StructuralTypeMirror structureDtoTypeMirror) {
            return viewContext.getStructureSlotsShift(structureDtoTypeMirror);
        }
    }
}
