/*
 * Checks that the reference loader, used through an EntityLoader over the fixture's in-memory
 * TreeSQL executor, returns entities with their array items. It also checks that rows whose
 * version changes during a load are read again, and that ConcurrentEntityModificationException is
 * thrown when the version never settles. Every test starts from the rows stored by the
 * constructor. Each one ends by asserting that the executor holds no temporary tables, whether the
 * load succeeded or failed.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.id;
import static com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5.treesql.execution.ITreeSqlTempTablesScope;
import com.e1c.g5.treesql.execution.InMemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.ConcurrentEntityModificationException;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ReferenceLoaderImplTest {

    private final EntityFixture host = new EntityFixture();
    /**
     * The two descriptors differ only in the second flag, and the rows stored for the second one
     * below carry a null version.
     */
    private final EntityDescriptor2 versioned = host.define("Versioned", true, true);
    private final EntityDescriptor2 unversioned = host.define("Unversioned", false, true);

    ReferenceLoaderImplTest() {
        // Each entity takes descriptor, id, version, name and then array items. v2 is stored
        // before v1, so the v1, v2 order expected below does not come from insertion order, and
        // row 1 of the Versioned table is v1.
        host.store(host.entity(versioned, id(2), id(20), "v2", "c"), host.entity(versioned, id(1), id(10), "v1", "a", "b"),
                host.entity(unversioned, id(1), null, "u1", "x"), host.entity(unversioned, id(2), null, "u2"));
    }

    @Test
    void loadsEntitiesWithTheirArrays() {
        EntityLoader loader = host.loader(host.referenceLoader());
        assertEquals(List.of("v1[a, b]", "v2[c]"), names(loader.loadAll(versioned)));
        assertEquals(List.of("u1[x]", "u2[]"), names(loader.loadAll(unversioned)));
        assertEquals(List.of("v2[c]"), names(loader.loadWhere(versioned,
                QueryConstruct.where(QueryConstruct.field(ShortName.unqualified("name")).eq("v2")))));
        // With a null condition and a fetch of 1, only the first entity in load order, v1, is
        // returned.
        assertEquals(List.of("v1[a, b]"), names(loader.loadWhereFetch(versioned, null, 1L)));
        assertTrue(host.executor.getTempTables().isEmpty());
    }

    @Test
    void rereadsEntitiesChangedWhileLoading() {
        // The beforeLoad hook edits v1 between the loader's reads, giving it a new version and
        // name and removing tag b. The expected "v1 changed[a]" shows the loader read the row
        // again instead of keeping its first read.
        ReferenceLoaderImpl catalog = new ReferenceLoaderImpl(host.executor, host.executor) {
            @Override
            protected void beforeLoad() {
                Map<String, Object> row = host.executor.table("Versioned").get(1);
                row.put("version", UUID.randomUUID());
                row.put("name", "v1 changed");
                host.executor.table("Versioned.tags").removeIf(tag -> tag.get("item").equals("b"));
            }
        };
        assertEquals(List.of("v1 changed[a]", "v2[c]"), names(host.loader(catalog).loadAll(versioned)));
        assertTrue(host.executor.getTempTables().isEmpty());
    }

    @Test
    void failsWhenEntitiesKeepChanging() {
        // This executor gives the first Versioned row, v2, a fresh version before every query, so
        // no two reads agree and the loader has to give up.
        InMemoryTreeSqlExecutor racing = new InMemoryTreeSqlExecutor(host.views::get) {
            @Override
            public ITreeSqlRowSet executeQuery(ITreeSqlTempTablesScope scope, SelectStatement query) {
                table("Versioned").get(0).put("version", UUID.randomUUID());
                return super.executeQuery(scope, query);
            }
        };
        // The racing executor starts empty, so the rows and their array items are copied across
        // from the fixture.
        racing.table("Versioned").addAll(host.executor.table("Versioned"));
        racing.table("Versioned.tags").addAll(host.executor.table("Versioned.tags"));
        ReferenceLoaderImpl catalog = ReferenceLoaderImplFactory.newInstance(racing, racing);
        EntityLoader loader = EntityLoaderFactory.newInstance(host.views::get, host.layouts, racing, catalog, null);
        assertThrows(ConcurrentEntityModificationException.class, () -> loader.loadAll(versioned));
        assertTrue(racing.getTempTables().isEmpty());
    }
}
