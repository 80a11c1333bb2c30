/*
 * Acts as a test host that keeps one map of views, one layout provider, an in-memory executor
 * reading views through that map, and one transaction manager. A type must go through define
 * before entity, store or the loaders can use it, because they look up its view and layout.
 * Records saved through store are written to the same executor that the loaders read, so a test
 * stores first and loads afterwards.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.datalayer.views.impl.TableView;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.execution.InMemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.core.entity.common.ArrayTypes;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityIdentity;
import com.e1c.g5rt.appengine.core.entity.common.EntityLayoutType;
import com.e1c.g5rt.appengine.core.entity.common.EntityRef;
import com.e1c.g5rt.appengine.core.entity.common.EntityTypeName;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.SimpleLayoutProvider;
import com.e1c.g5rt.types.struct.layout.SimpleStructureLayout;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;

import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.datalayer.typemirrors.spi.IStructuralValueFactoryProvider;
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry;
import com.e1c.g5rt.appengine.core.datalayer.runtime.ValueComparator;
import com.e1c.g5rt.appengine.core.entity.runtime.component.BaseValueConverterFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence.PersistenceFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityRecordImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityStore;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The host's part for the tests: entity types with their views and layouts, over an in-memory executor. */
public final class EntityFixture {

    /**
     * The executor reads this map through views::get at lookup time, so types defined after the
     * fixture is built are still found.
     */
    public final Map<LongName, ITableView> views = new HashMap<>();
    public final SimpleLayoutProvider layouts = new SimpleLayoutProvider();
    public final InMemoryTreeSqlExecutor executor = new InMemoryTreeSqlExecutor(views::get);
    public final TransactionManager transactions = new TransactionManager();

    /** An entity of a generated entity class, as the host's are. */
    public static final class Record extends SnapshotStructure implements Entity, EntityIdentity {
        Record(IStructureLayoutEx layout, Object[] values) {
            super(layout, values);
        }

        public Object get(String field) {
            return getFieldValue(new QName(field));
        }
    }

    /**
     * A type whose reference view has ref, an optional version, name, the expression field title (= name)
     * and an optional array field tags kept in its own view.
     */
    public EntityDescriptor2 define(String name, boolean versioned, boolean withArray, IG5Type... supertypes) {
        // The layout field order is ref, then version when versioned, then name, title, and tags
        // when withArray. supertypes go straight to EntityDescriptor2. EntityLoaderTest passes
        // SECURED_ENTITY here.
        EntityDescriptor descriptor = new EntityDescriptor(new EntityTypeName(name), LongName.unqualified(name),
                new EntityLayoutType(name));
        EntityDescriptor2 type = new EntityDescriptor2(new QNames(name), name, descriptor, supertypes);
        TableView view = new TableView(name).referenceField("ref", TypeDomain.of(type));
        SimpleStructureLayout layout = new SimpleStructureLayout(type, Record.class).field("ref", G5TypeSet.typeSet(type));
        if (versioned) {
            view.field("version", TypeDomain.of(G5Types.UUID_TYPE));
            layout.field("version", G5TypeSet.typeSet(G5Types.UUID_TYPE));
        }
        view.field("name", TypeDomain.of(G5Types.STRING));
        // In the view, title is an expression over the name column. In the layout it is an
        // ordinary string field, which entity never sets.
        view.expressionField("title", TypeDomain.of(G5Types.STRING), QueryConstruct.field(ShortName.unqualified("name")));
        layout.field("name", G5TypeSet.typeSet(G5Types.STRING)).field("title", G5TypeSet.typeSet(G5Types.STRING));
        if (withArray) {
            view.multipleField("tags", TypeDomain.of(G5Types.STRING), name + ".tags");
            layout.field("tags", G5TypeSet.typeSet(ArrayTypes.arrayTypeOf(G5TypeSet.typeSet(G5Types.STRING))));
            // tags is the only multiple field added to this view, so index 0 is its storage view.
            // That view is registered under name + ".tags", for example "Item.tags".
            views.put(LongName.unqualified(name + ".tags"), view.getMultipleFields().get(0).getStorageView());
        }
        views.put(view.getName(), view);
        layouts.register(descriptor.layoutName(), layout);
        return type;
    }

    /** Adds a stored field to a defined type. */
    public void addField(EntityDescriptor2 type, String name, IG5Type fieldType) {
        ((TableView) view(type)).field(name, TypeDomain.of(fieldType));
        ((SimpleStructureLayout) layouts.getLayout(type)).field(name, G5TypeSet.typeSet(fieldType));
    }

    /**
     * Returns null for a type whose view is not in the map.
     */
    public ITableView view(EntityDescriptor2 type) {
        return views.get(type.descriptor().viewName());
    }

    /** A new entity of the type; version and tags only where the type has them. */
    public Record entity(EntityDescriptor2 type, UUID id, UUID version, String name, String... tags) {
        // version and tags are set only when the layout has those fields, and otherwise the
        // arguments are ignored. For example, entity(item, id(1), null, "first", "a") on an
        // unversioned Item gives ref UUID(0, 1), name first and tags [a].
        IStructureLayoutEx layout = layouts.getLayout(type);
        G5Structure.Builder builder = G5Structure.builder(layout)
                .setField(new QName("ref"), new EntityRef(type, id))
                .setField(new QName("name"), name);
        if (layout.findField(new QName("version")) != null) {
            builder.setField(new QName("version"), version);
        }
        if (layout.findField(new QName("tags")) != null) {
            builder.setField(new QName("tags"), G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), new ArrayList<>(List.of(tags))));
        }
        // The cast holds because every layout from define is registered with Record.class.
        return (Record) builder.build();
    }

    /** Saves the entities through the module's EntityStore, in a transaction of their own. */
    public void store(Record... records) {
        // All the given records are saved in this single transaction, which is committed after the
        // last save. Each call builds a new EntityStore.
        Transaction transaction = transactions.begin();
        EntityStore store = PersistenceFactory.newPersistence(executor, transactions, layouts);
        for (Record record : records) {
            // Each record's view is found from its own G5 type, so records of different types can
            // be stored in one call.
            store.save(new EntityRecordImpl(record, true), view((EntityDescriptor2) record.getG5Type()));
        }
        transaction.commit();
    }

    /** The loader as the module wires it, with the given entity catalog. */
    public EntityLoader loader(EntityCatalog catalog) {
        // The registry and the provider are anonymous implementations that override nothing, so
        // only their interfaces' default methods apply.
        BaseValueConverter<IG5Type> converter = BaseValueConverterFactory.create(() -> layouts,
                () -> new ITypeMirrorRegistry<IG5Type>() { }, () -> new IStructuralValueFactoryProvider<IG5Type>() { }).get();
        DefaultEntityRowSourceFactoryProvider conditional =
                DefaultEntityRowSourceFactoryProvider.create(() -> executor, () -> converter, ValueComparator::new);
        // The loader resolves views through the same map and reads through the same executor that
        // store writes to. catalog is the loader's entity catalog, and the loader tests pass
        // referenceLoader() here.
        return EntityLoaderFactory.create(() -> views::get, () -> layouts, () -> executor, () -> catalog, conditional::get).get();
    }

    public ReferenceLoaderImpl referenceLoader() {
        // The reference loader receives the same executor for both of its suppliers.
        return ReferenceLoaderImplFactory.create(() -> executor, () -> executor).get();
    }

    /** The entities as name and tags, in the order loaded. */
    public static List<String> names(EntityIterable<? extends Entity> entities) {
        // Builds each string as the name followed by the tags' toString, or the name alone when
        // the layout has no tags field. For example, "s2[a, b, c]" or "p1". Every entity must be a
        // Record for the cast to hold.
        List<String> result = new ArrayList<>();
        for (Entity entity : entities) {
            Record record = (Record) entity;
            Object tags = record.getLayout().findField(new QName("tags")) == null ? "" : record.get("tags");
            result.add(record.get("name") + tags.toString());
        }
        return result;
    }

    /**
     * The high bits are always zero and the low bits hold n, so id(3) is
     * 00000000-0000-0000-0000-000000000003.
     */
    public static UUID id(int n) {
        return new UUID(0, n);
    }
}
