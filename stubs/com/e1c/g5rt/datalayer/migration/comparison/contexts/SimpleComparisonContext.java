// Stand-in for the platform's migration comparison context, built from the views of an old and a new configuration.
package com.e1c.g5rt.datalayer.migration.comparison.contexts;

import com._1c.dmf.comparator.IConfigurationModelIndex;
import com._1c.dmf.comparator.contexts.IComparisonContext;
import com._1c.dmf.comparator.parametersholders.IParametersHolder;
import com._1c.dmf.comparator.parametersholders.NamedParameterPointer;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.typemirrors.StructuralTypeMirror;
import com.e1c.g5.datalayer.typemirrors.TypeMirror;
import com.e1c.g5.datalayer.typemirrors.g5.StructuralTypeMirrorBlueprint;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.DefaultFieldValue;
import com.e1c.g5.datalayer.views.IField;
import com.e1c.g5.datalayer.views.IMultipleField;
import com.e1c.g5.datalayer.views.IMultipleFieldView;
import com.e1c.g5.datalayer.views.ITableIndex;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.expressions.CastExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression;
import com.e1c.g5.treesql.ast.statements.NamedFromListItem;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.model.MigrationG5;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ParametersHolders;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewsModelParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewsModelParametersHolder;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.LangAlias;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

import kotlin.jvm.functions.Function0;

public final class SimpleComparisonContext implements IFieldComparisonContext {

    private static final class State {
        final Map<String, ITableView> oldViews = new LinkedHashMap<>();
        final Map<String, ITableView> newViews = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> parameters = new HashMap<>();
        final Map<String, DefaultFieldValue> defaults = new HashMap<>();
        final Map<String, MigrationG5> migrations = new HashMap<>();
        final Set<String> incorrectIndices = new HashSet<>();
        final Map<IG5Type, StructuralTypeMirrorBlueprint> oldBlueprints = new HashMap<>();
        final Map<IG5Type, StructuralTypeMirrorBlueprint> newBlueprints = new HashMap<>();
        final Map<IG5Type, TypeMirror> oldMirrors = new HashMap<>();
        final Map<IG5Type, TypeMirror> newMirrors = new HashMap<>();
        final Map<StructuralTypeMirror, Integer> slotShifts = new HashMap<>();
        final ConfigurationMigrationModel oldModel = new ConfigurationMigrationModel();
        final ConfigurationMigrationModel newModel = new ConfigurationMigrationModel();
        final Map<String, Object> holders = new HashMap<>();
    }

    private final State state;
    private final String currentView;

    public SimpleComparisonContext(List<? extends ITableView> oldViews, List<? extends ITableView> newViews) {
        this(new State(), null);
        oldViews.forEach(view -> state.oldViews.put(view.getName().getFullName(), view));
        newViews.forEach(view -> state.newViews.put(view.getName().getFullName(), view));
    }

    private SimpleComparisonContext(State state, String currentView) {
        this.state = state;
        this.currentView = currentView;
    }

    /** The context of the fields of a new view: its row source is the old view that the view's migration reads. */
    public SimpleComparisonContext forView(String newView) {
        return new SimpleComparisonContext(state, newView);
    }

    // *** Setting up the configurations ***

    /** A parameter of an old or a new view (field null) or field. */
    public SimpleComparisonContext parameter(boolean old, String view, String field, String name, Object value) {
        state.parameters.computeIfAbsent(key(old, view, field), k -> new HashMap<>()).put(name, value);
        return this;
    }

    public SimpleComparisonContext defaultValue(String view, String field, Function0<?> provider) {
        state.defaults.put(key(false, view, field), new DefaultFieldValue.Value(provider));
        return this;
    }

    /** Replaces the migration of a new view (by default: each field from the same-named field of the same-named old view). */
    public SimpleComparisonContext migration(String newView, MigrationG5 migration) {
        state.migrations.put(newView, migration);
        return this;
    }

    public SimpleComparisonContext incorrectIndex(String newView) {
        state.incorrectIndices.add(newView);
        return this;
    }

    public SimpleComparisonContext structure(boolean old, IG5Type type, StructuralTypeMirrorBlueprint blueprint,
            TypeMirror mirror, int slotShift) {
        (old ? state.oldBlueprints : state.newBlueprints).put(type, blueprint);
        (old ? state.oldMirrors : state.newMirrors).put(type, mirror);
        if (mirror instanceof StructuralTypeMirror) {
            state.slotShifts.put((StructuralTypeMirror) mirror, slotShift);
        }
        return this;
    }

    public INewViewParametersHolder newView(String name) {
        return name == null || !state.newViews.containsKey(name) ? null
                : (INewViewParametersHolder) state.holders.computeIfAbsent(key(false, name, null), k -> new NewView(name));
    }

    public INewFieldParametersHolder newField(String view, String field) {
        return newView(view).getField(ShortName.unqualified(field));
    }

    public IOldViewParametersHolder oldView(String name) {
        return name == null || !state.oldViews.containsKey(name) ? null
                : (IOldViewParametersHolder) state.holders.computeIfAbsent(key(true, name, null), k -> new OldView(name));
    }

    private static String key(boolean old, String view, String field) {
        return (old ? "old:" : "new:") + view + (field == null ? "" : "#" + field);
    }

    // *** The context ***

    @Override
    public IFromListItemParametersHolder getRowSource() {
        MigrationG5 migration = migrationOf(currentView);
        return ParametersHolders.fromView(oldView(((NamedFromListItem) migration.getRowSource()).getName()));
    }

    @Override
    public IExpression getConvertExpression(IField field) {
        return migrationOf(field.getView().getName().getFullName()).getAttributeExpression(field);
    }

    @Override
    public Set<MigrationG5> getMigrations(ITableView view) {
        MigrationG5 migration = migrationOf(view.getName().getFullName());
        return migration == null ? Set.of() : Set.of(migration);
    }

    private MigrationG5 migrationOf(String newView) {
        MigrationG5 migration = state.migrations.get(newView);
        ITableView oldView = state.oldViews.get(newView);
        if (migration != null || oldView == null) {
            return migration;
        }
        Map<IField, IExpression> expressions = new HashMap<>();
        for (IField field : state.newViews.get(newView).getFields()) {
            if (!oldView.findField(field.getName()).isEmpty()) {
                expressions.put(field, new FieldExpression(null, field.getName()));
            }
        }
        return new MigrationG5(new NamedFromListItem(oldView.getName(), null), List.of(), expressions);
    }

    @Override
    public Set<ITableIndex> getIncorrectIndices(INewViewParametersHolder view) {
        return state.incorrectIndices.contains(view.getName()) ? Set.of(new ITableIndex() { }) : Set.of();
    }

    @Override
    public StructuralTypeMirrorBlueprint findOldBlueprint(IG5Type type) {
        return state.oldBlueprints.get(type);
    }

    @Override
    public StructuralTypeMirrorBlueprint findNewBlueprint(IG5Type type) {
        return state.newBlueprints.get(type);
    }

    @Override
    public TypeMirror findOldTypeMirror(IG5Type type) {
        return state.oldMirrors.getOrDefault(type, new TypeMirror(type));
    }

    @Override
    public TypeMirror findNewTypeMirror(IG5Type type) {
        return state.newMirrors.getOrDefault(type, new TypeMirror(type));
    }

    @Override
    public int getStructureSlotsShift(StructuralTypeMirror mirror) {
        return state.slotShifts.getOrDefault(mirror, 0);
    }

    @Override
    public CastExpression cast(IExpression expression, IG5Type targetType) {
        return new CastExpression(expression, targetType.getSignature(LangAlias.DEFAULT));
    }

    @Override
    public INewViewsModelParametersHolder getNewViewsModel() {
        return (INewViewsModelParametersHolder) state.holders.computeIfAbsent("new", k -> new NewModel());
    }

    @Override
    public IOldViewsModelParametersHolder getOldViewsModel() {
        return (IOldViewsModelParametersHolder) state.holders.computeIfAbsent("old", k -> new OldModel());
    }

    @Override
    public ConfigurationMigrationModel getOldConfigurationModel() {
        return state.oldModel;
    }

    @Override
    public ConfigurationMigrationModel getNewConfigurationModel() {
        return state.newModel;
    }

    @Override
    public IConfigurationModelIndex<ITableView, IField> getOldConfigurationModelIndex() {
        return new IConfigurationModelIndex<>() { };
    }

    @Override
    public IConfigurationModelIndex<ITableView, IField> getNewConfigurationModelIndex() {
        return new IConfigurationModelIndex<>() { };
    }

    // *** Holders ***

    /** Parameters of a view, field or model, and the items it holds. */
    private abstract class Holder<F> {
        final String key;

        Holder(String key) {
            this.key = key;
        }

        public boolean hasParameter(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String name) {
            return state.parameters.getOrDefault(key, Map.of()).containsKey(name);
        }

        @SuppressWarnings("unchecked")
        public <V> V getParameterValue(IComparisonContext<?, ?, ConfigurationMigrationModel> context, String name) {
            return (V) state.parameters.getOrDefault(key, Map.of()).get(name);
        }

        List<F> items() {
            return List.of();
        }

        public Stream<F> getItems() {
            return StreamSupport.stream(items());
        }

        public <V> F tryFind(IComparisonContext<?, ?, ConfigurationMigrationModel> context,
                NamedParameterPointer<ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>, V> pointer,
                V value) {
            return getItems().filter(item -> Objects.equals(value,
                    pointer.valueOrNull(context, (IParametersHolder<ConfigurationMigrationModel>) item)))
                    .findFirst().orElse(null);
        }

        public F tryFind(IComparisonContext<?, ?, ConfigurationMigrationModel> context,
                NamedParameterPointer<ConfigurationMigrationModel, IComparisonContext<?, ?, ConfigurationMigrationModel>, Void> pointer) {
            return getItems().filter(item -> pointer.isPresent(context,
                    (IParametersHolder<ConfigurationMigrationModel>) item))
                    .findFirst().orElse(null);
        }

        @Override
        public String toString() {
            return key;
        }
    }

    private final class NewModel extends Holder<INewViewParametersHolder> implements INewViewsModelParametersHolder {
        NewModel() {
            super("new");
        }

        @Override
        List<INewViewParametersHolder> items() {
            List<INewViewParametersHolder> views = new ArrayList<>();
            state.newViews.keySet().forEach(name -> views.add(newView(name)));
            return views;
        }

        @Override
        public IOldViewsModelParametersHolder getOldModel(IG5ComparisonContext context) {
            return getOldViewsModel();
        }
    }

    private final class OldModel extends Holder<IOldViewParametersHolder> implements IOldViewsModelParametersHolder {
        OldModel() {
            super("old");
        }

        @Override
        List<IOldViewParametersHolder> items() {
            List<IOldViewParametersHolder> views = new ArrayList<>();
            state.oldViews.keySet().forEach(name -> views.add(oldView(name)));
            return views;
        }
    }

    /** A view of the old or the new configuration, with a holder a field. */
    private abstract class View<F> extends Holder<F> {
        private final boolean old;
        private final String name;

        View(boolean old, String name) {
            super(key(old, name, null));
            this.old = old;
            this.name = name;
        }

        abstract F field(IField field);

        @Override
        @SuppressWarnings("unchecked")
        List<F> items() {
            List<F> fields = new ArrayList<>();
            getView().getFields().forEach(field -> fields.add((F) state.holders.computeIfAbsent(
                    key(old, name, field.getName().getFullName()), k -> field(field))));
            return fields;
        }

        public String getName() {
            return name;
        }

        public ITableView getView() {
            return (old ? state.oldViews : state.newViews).get(name);
        }
    }

    private final class NewView extends View<INewFieldParametersHolder> implements INewViewParametersHolder {
        NewView(String name) {
            super(false, name);
        }

        @Override
        INewFieldParametersHolder field(IField field) {
            return new NewField(this, field);
        }

        @Override
        public INewViewsModelParametersHolder getOwner(IG5ComparisonContext context) {
            return getNewViewsModel();
        }

        @Override
        public INewFieldParametersHolder getOwningMultipleField() {
            IMultipleField owning = ((IMultipleFieldView) getView()).getOwningMultipleField();
            return newField(owning.getView().getName().getFullName(), owning.getName().getFullName());
        }
    }

    private final class OldView extends View<IOldFieldParametersHolder> implements IOldViewParametersHolder {
        OldView(String name) {
            super(true, name);
        }

        @Override
        IOldFieldParametersHolder field(IField field) {
            return new OldField(this, field);
        }
    }

    private abstract class Field<O> extends Holder<Object> {
        final O owner;
        final IField field;

        Field(boolean old, String view, O owner, IField field) {
            super(key(old, view, field.getName().getFullName()));
            this.owner = owner;
            this.field = field;
        }

        public ShortName getName() {
            return field.getName();
        }

        public TypeDomain getTypeDomain() {
            return field.getTypeDomain();
        }

        public IField getField() {
            return field;
        }

        public O getOwner(IG5ComparisonContext context) {
            return owner;
        }
    }

    private final class NewField extends Field<INewViewParametersHolder> implements INewFieldParametersHolder {
        NewField(NewView view, IField field) {
            super(false, view.getName(), view, field);
        }

        @Override
        public DefaultFieldValue getDefaultValue() {
            return state.defaults.get(key);
        }

        @Override
        public boolean belongsToMultipleView() {
            return field.getView() instanceof IMultipleFieldView;
        }

        @Override
        public IField getAttribute() {
            return field;
        }

        @Override
        public INewViewParametersHolder getMultipleFieldStorageView() {
            return newView(((IMultipleField) field).getStorageView().getName().getFullName());
        }
    }

    private final class OldField extends Field<IOldViewParametersHolder> implements IOldFieldParametersHolder {
        OldField(OldView view, IField field) {
            super(true, view.getName(), view, field);
        }

        @Override
        public IOldViewParametersHolder getMultipleFieldStorageView() {
            return oldView(((IMultipleField) field).getStorageView().getName().getFullName());
        }
    }
}
