/*
 * Builds an Order entity type with a customer string and a string-array lines field, then wires
 * the entity runtime's factories around one in-memory executor, one transaction manager and one
 * layout provider. Two orders are saved through the entity store inside one transaction, read back
 * through the entity loader, printed, and the first one is passed to the serializing runtime.
 * Every component gets the same executor, so the loader reads exactly the rows the store wrote.
 * The saves and their commit must come before the load.
 */
import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.datalayer.views.impl.TableView;
import com.e1c.g5.treesql.execution.InMemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.core.datalayer.runtime.ValueComparator;
import com.e1c.g5rt.appengine.core.entity.common.ArrayTypes;
import com.e1c.g5rt.appengine.core.entity.common.AttributeSerializer;
import com.e1c.g5rt.appengine.core.entity.common.Entity;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityLayoutType;
import com.e1c.g5rt.appengine.core.entity.common.EntityRef;
import com.e1c.g5rt.appengine.core.entity.common.EntityTypeName;
import com.e1c.g5rt.appengine.core.entity.runtime.DefaultEntityRowSourceFactoryProvider;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityIterable;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityLoader;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityLoaderFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityRuntime;
import com.e1c.g5rt.appengine.core.entity.runtime.ReferenceLoaderImplFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.SnapshotStructure;
import com.e1c.g5rt.appengine.core.entity.runtime.component.RuntimeServicesModule;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityContextFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.ValueSerializerFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence.PersistenceFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityRecordImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityStore;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5Types;
import com.e1c.g5rt.types.collections.impl.G5Array;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.SimpleLayoutProvider;
import com.e1c.g5rt.types.struct.layout.SimpleStructureLayout;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.utils.common.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The module started as the platform's server would: the host's part is done with the stand-ins in stubs/. */
public final class EntityRuntimeExample {

    /** The host's generated class of Order entities. */
    static final class Order extends SnapshotStructure implements Entity {
        /**
         * The layout built in main names Order.class for this type. The values reach
         * SnapshotStructure together with that layout.
         */
        Order(IStructureLayoutEx layout, Object[] values) {
            super(layout, values);
        }
    }

    /**
     * The host setup runs first, the module wiring second, then the save, load and print steps, in
     * that order.
     */
    public static void main(String[] args) {
        // The host's part: an entity type Order (customer, lines) with its view and layout, storage, transactions.
        EntityDescriptor descriptor = new EntityDescriptor(new EntityTypeName("Order"), LongName.unqualified("Order"),
                new EntityLayoutType("Order"));
        // This descriptor is both the domain of the ref field in the view and the structural type
        // of the layout, so references and loaded structures refer to one type.
        EntityDescriptor2 orderType = new EntityDescriptor2(new QNames("Order"), "order", descriptor);
        // The lines field is a multiple field, so its strings live in a separate storage view
        // named "Order.lines" rather than in the Order view itself.
        TableView view = new TableView("Order").referenceField("ref", TypeDomain.of(orderType))
                .field("version", TypeDomain.of(G5Types.UUID_TYPE)).field("customer", TypeDomain.of(G5Types.STRING))
                .multipleField("lines", TypeDomain.of(G5Types.STRING), "Order.lines");
        // The executor and the loader resolve views through this map by name, so both the main
        // view and the lines storage view must be in it.
        Map<LongName, ITableView> views = new HashMap<>();
        views.put(view.getName(), view);
        // Without this entry, views::get would return null for "Order.lines" and the lines rows
        // would have no view to resolve to.
        views.put(LongName.unqualified("Order.lines"), view.getMultipleFields().get(0).getStorageView());
        // The layout's field names match the view's field names one for one. The lines field is
        // typed as an array of strings, which matches the multiple field in the view.
        SimpleStructureLayout layout = new SimpleStructureLayout(orderType, Order.class)
                .field("ref", G5TypeSet.typeSet(orderType)).field("version", G5TypeSet.typeSet(G5Types.UUID_TYPE))
                .field("customer", G5TypeSet.typeSet(G5Types.STRING))
                .field("lines", G5TypeSet.typeSet(ArrayTypes.arrayTypeOf(G5TypeSet.typeSet(G5Types.STRING))));
        SimpleLayoutProvider layouts = new SimpleLayoutProvider().register(descriptor.layoutName(), layout);
        // The executor calls views::get at lookup time, so it sees whatever the map holds when a
        // query runs.
        InMemoryTreeSqlExecutor executor = new InMemoryTreeSqlExecutor(views::get);
        TransactionManager transactions = new TransactionManager();
        // Serializes a reference as the bytes of its UUID id only. The reference's type is not
        // written, so two references with the same id but different types give the same bytes.
        AttributeSerializer<EntityRef> references = new AttributeSerializer<>() {
            public Class<EntityRef> getValueClass() {
                return EntityRef.class;
            }

            public ByteString serialize(EntityRef value) {
                return ByteString.wrap(Converter.uuidToBytes(value.getId()));
            }
        };

        // The module, wired through its own factories.
        EntityStore store = PersistenceFactory.create(() -> executor, () -> transactions, () -> layouts).get();
        // The base value converter comes from RuntimeServicesModule over the layouts, with null
        // for its other two arguments. A new ValueComparator is created through the supplier each
        // time one is asked for.
        DefaultEntityRowSourceFactoryProvider rows = DefaultEntityRowSourceFactoryProvider.create(() -> executor,
                () -> RuntimeServicesModule.provideBaseValueConverter(layouts, null, null), ValueComparator::new);
        // The reference loader built here is handed to the entity loader as its entity catalog
        // through catalog::get.
        ReferenceLoaderImplFactory catalog = ReferenceLoaderImplFactory.create(() -> executor, () -> executor);
        EntityLoader loader = EntityLoaderFactory.create(() -> views::get, () -> layouts, () -> executor,
                catalog::get, rows::get).get();
        // The serializer set has only the entity-reference serializer, so this is the only custom
        // attribute serializer the runtime knows.
        ValueSerializerFactory serializer = ValueSerializerFactory.create(() -> Set.of(references));
        EntityRuntime hasher = EntityContextFactory.create(serializer::get).get();

        // Both saves run inside this transaction, and commit ends it after the second save.
        Transaction transaction = transactions.begin();
        // Order 1 gets ref UUID(0, 1) and version UUID(1, 1). Its lines array is ["tea", "milk"].
        store.save(new EntityRecordImpl(order(layout, orderType, 1, "Alice", "tea", "milk"), true), view);
        store.save(new EntityRecordImpl(order(layout, orderType, 2, "Bob", "bread"), true), view);
        transaction.commit();

        List<Order> loaded = new ArrayList<>();
        // try-with-resources closes the iterable once every entity is copied into the list. The
        // entities are printed only after that.
        try (EntityIterable<Order> orders = loader.loadAll(orderType)) {
            orders.forEach(loaded::add);
        }
        loaded.forEach(order -> System.out.println("loaded " + order));
        // The orders were stored with ids 1 and 2 in that order, so the first loaded element is
        // Alice's order.
        System.out.println("hash of " + loaded.get(0).getFieldValue(new QName("customer")) + "'s order: "
                + hasher.serialize(List.of(loaded.get(0))));
    }

    /**
     * Sets fields by QName, and each name must match a field in the layout. Id n becomes ref
     * UUID(0, n) and version UUID(1, n). For example, id 2 gives ref UUID(0, 2) and version
     * UUID(1, 2).
     */
    private static G5Structure order(SimpleStructureLayout layout, EntityDescriptor2 type, int id, String customer,
            String... lines) {
        return G5Structure.builder(layout)
                .setField(new QName("ref"), new EntityRef(type, new UUID(0, id)))
                .setField(new QName("version"), new UUID(1, id))
                .setField(new QName("customer"), customer)
                .setField(new QName("lines"), G5Array.wrapItems(G5TypeSet.typeSet(G5Types.STRING), new ArrayList<>(List.of(lines))))
                .build();
    }
}
