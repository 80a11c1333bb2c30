/*
 * Exercises EntityStore over the fixture's in-memory executor. It covers saving new and changed
 * records under a version check, loading a record with its array items and removing it. It also
 * covers writing under uniqueness on chosen fields and reading again when the version changes
 * mid-read. A transaction is begun before each test, and the store reaches the executor,
 * transactions and layouts through suppliers. Version mismatches surface as
 * ConcurrentEntityModificationException, and a store on a transaction manager with nothing begun
 * refuses to save.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.datalayer.views.ITableView;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5.treesql.execution.InMemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityRef;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.Record;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.ConcurrentEntityModificationException;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityRecordImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityStore;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.struct.G5Structure;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntityPersistenceTest {

    private final EntityFixture host = new EntityFixture();
    private final EntityDescriptor2 item = host.define("Item", true, true);
    private final ITableView view = host.view(item);
    /**
     * Created anew for each test in openTransaction, after the transaction is begun.
     */
    private EntityStore store;

    @BeforeEach
    void openTransaction() {
        host.transactions.begin();
        store = PersistenceFactory.create(() -> host.executor, () -> host.transactions, () -> host.layouts).get();
    }

    /**
     * Field 4 of a loaded structure holds the array items, and its string form lists them, for
     * example "[a, b]".
     */
    private static String tags(G5Structure entity) {
        return ((IG5ReadableArray<?>) entity.getFieldValue(4)).asCollection().toString();
    }

    @Test
    void savesUpdatesLoadsAndRemovesRecords() {
        Record first = host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "first", "a", "b");
        // A record flagged true is written as a new one.
        store.save(new EntityRecordImpl(first, true), view);

        G5Structure loaded = store.load(new EntityRef(item, EntityFixture.id(1)), view, true);
        assertEquals("first", loaded.getFieldValue(2));
        assertEquals("first", loaded.getFieldValue(3));
        assertEquals("[a, b]", tags(loaded));
        // Field 3 is filled only when the last load argument is true; with false it is null.
        assertNull(store.load(new EntityRef(item, EntityFixture.id(1)), view, false).getFieldValue(3));

        Record changed = host.entity(item, EntityFixture.id(1), EntityFixture.id(101), "changed", "c");
        // The third argument is the version the caller last saw. It matches the stored 100, so the
        // update succeeds and the stored version becomes 101.
        store.save(new EntityRecordImpl(changed, false, EntityFixture.id(100)), view);
        loaded = store.load(new EntityRef(item, EntityFixture.id(1)), view, false);
        assertEquals("changed", loaded.getFieldValue(2));
        assertEquals(EntityFixture.id(101), loaded.getFieldValue(1));
        Record stale = host.entity(item, EntityFixture.id(1), EntityFixture.id(102), "stale");
        // Expecting 100 again now fails, because the stored version is 101.
        assertThrows(ConcurrentEntityModificationException.class,
                () -> store.save(new EntityRecordImpl(stale, false, EntityFixture.id(100)), view));
        assertEquals("[c]", tags(loaded));
        // The array rows are replaced, not appended: only c remains, at index 0, pointing back at
        // the container reference.
        assertEquals(List.of(Map.of("container", new EntityRef(item, EntityFixture.id(1)), "index",
                java.math.BigDecimal.ZERO, "item", "c")), host.executor.table("Item.tags"));

        // With the current version 101 this call removes the record and its array rows, so the
        // load then returns null.
        store.saveForSession(new EntityRef(item, EntityFixture.id(1)), view, EntityFixture.id(101));
        assertNull(store.load(new EntityRef(item, EntityFixture.id(1)), view, false));
        assertTrue(host.executor.table("Item.tags").isEmpty());
    }

    @Test
    void writesConflictWithAnotherSession() {
        store.save(new EntityRecordImpl(host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "first"), true), view);
        Record stale = host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "stale");

        ConcurrentEntityModificationException e = assertThrows(ConcurrentEntityModificationException.class,
                () -> store.save(new EntityRecordImpl(stale, false, EntityFixture.id(99)), view));
        assertTrue(e.getMessage().startsWith("Данные были изменены или удалены"));
        assertThrows(ConcurrentEntityModificationException.class,
                () -> store.saveForSession(new EntityRef(item, EntityFixture.id(1)), view, EntityFixture.id(99)));
        // Without a version, the first call goes through, and a second call on the same reference
        // is then a conflict.
        store.saveWithoutSession(new EntityRef(item, EntityFixture.id(1)), view);
        assertThrows(ConcurrentEntityModificationException.class,
                () -> store.saveWithoutSession(new EntityRef(item, EntityFixture.id(1)), view));
    }

    @Test
    void existsWritesOnlyNewReferences() {
        Record first = host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "first");
        // exists on a new record inserts it and returns true, leaving one row in the table.
        assertTrue(store.exists(new EntityRecordImpl(first, true), view));
        assertEquals(1, host.executor.table("Item").size());

        // The same id again, or a record not flagged new, returns false and inserts nothing.
        assertFalse(store.exists(new EntityRecordImpl(host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "again"), true), view));
        assertFalse(store.exists(new EntityRecordImpl(first, false), view));
        assertEquals(1, host.executor.table("Item").size());
    }

    @Test
    void uniqueFieldsExcludeTheStoredRecordItself() {
        Record first = host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "same");
        store.save(new EntityRecordImpl(first, true), view);
        List<ShortName> key = List.of(ShortName.unqualified("name"));

        // The stored record compared with itself is not a duplicate, but another id with the same
        // name is. An empty key list is an argument error.
        assertTrue(store.saveFields(new EntityRecordImpl(first, false), view, key));
        assertFalse(store.saveFields(new EntityRecordImpl(host.entity(item, EntityFixture.id(2), EntityFixture.id(100), "same"), true), view, key));
        assertTrue(store.saveFields(new EntityRecordImpl(host.entity(item, EntityFixture.id(2), EntityFixture.id(100), "other"), true), view, key));
        assertThrows(IllegalArgumentException.class, () -> store.saveFields(new EntityRecordImpl(first, false), view, List.of()));
    }

    @Test
    void writesNeedAWritableTransaction() {
        EntityStore outside = PersistenceFactory.newPersistence(host.executor, new com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager(), host.layouts);
        assertThrows(IllegalStateException.class, () -> outside.save(
                new EntityRecordImpl(host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "first"), true), view));
    }

    @Test
    void loadRereadsWhenTheVersionChangesWhileReading() {
        // Counts the version bumps left. Because of the post-decrement, a value of 1 triggers
        // exactly one bump and then stops.
        int[] bumps = { 1 };
        InMemoryTreeSqlExecutor racing = new InMemoryTreeSqlExecutor(host.views::get) {
            @Override
            public ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters) {
                // Only the version-reading query bumps, and the && keeps other queries from using
                // up the counter.
                if (query.toString().startsWith("SELECT version AS version") && bumps[0]-- > 0) {
                    table("Item").get(0).put("version", UUID.randomUUID());
                }
                return super.executeQuery(query, parameters);
            }
        };
        EntityStore racingStore = PersistenceFactory.newPersistence(racing, host.transactions, host.layouts);
        racingStore.save(new EntityRecordImpl(host.entity(item, EntityFixture.id(1), EntityFixture.id(100), "first", "a"), true), view);

        G5Structure loaded = racingStore.load(new EntityRef(item, EntityFixture.id(1)), view, false);
        // After one bump, the load reads again and returns the version the row now holds.
        assertEquals(racing.table("Item").get(0).get("version"), loaded.getFieldValue(1));

        // With bumps that never run out, every read sees a new version, so the load fails with the
        // fixed re-read message.
        bumps[0] = Integer.MAX_VALUE;
        ConcurrentEntityModificationException e = assertThrows(ConcurrentEntityModificationException.class,
                () -> racingStore.load(new EntityRef(item, EntityFixture.id(1)), view, false));
        assertEquals("Данные были изменены в процессе чтения. Необходимо перечитать данные", e.getMessage());
    }
}
