/*
 * Reads entities that EntityFixture stored, through a loader whose entity catalog is the fixture's
 * reference loader. The first type, Plain, is versioned and has no array. The second, Secured, is
 * versioned, has SECURED_ENTITY as a supertype and carries a tags array in its own view. The
 * entities are stored out of id order, which lets the tests tell apart the order of listReferences
 * from the order of loadAll. Both types use ids 1 and 2, and the references stay distinct by type.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import static com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.id;
import static com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.names;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.WhereCondition;
import com.e1c.g5rt.appengine.core.accesscontrol.common.AccessControlTypes;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityRef;

import java.util.List;

import org.junit.jupiter.api.Test;

class EntityLoaderTest {

    /**
     * JUnit creates a new test instance per test by default, so each test gets a fresh fixture and
     * a fresh set of stored rows.
     */
    private final EntityFixture host = new EntityFixture();
    private final EntityDescriptor2 plain = host.define("Plain", true, false);
    private final EntityDescriptor2 secured = host.define("Secured", true, true, AccessControlTypes.SECURED_ENTITY);
    private final EntityLoader loader = host.loader(host.referenceLoader());

    EntityLoaderTest() {
        // Plain stores p2 and then p1. Secured stores s3 with tags [x, y], s1 with no tags, and s2
        // with tags [a, b, c].
        host.store(host.entity(plain, id(2), id(20), "p2"), host.entity(plain, id(1), id(10), "p1"),
                host.entity(secured, id(3), id(30), "s3", "x", "y"), host.entity(secured, id(1), id(10), "s1"),
                host.entity(secured, id(2), id(20), "s2", "a", "b", "c"));
    }

    private static WhereCondition nameIs(String name) {
        return QueryConstruct.where(QueryConstruct.field(ShortName.unqualified("name")).eq(name));
    }

    @Test
    void loadsEntitiesOfAPlainType() {
        // listReferences returns the references in stored order (id 2, then id 1), while loadAll
        // below returns p1 before p2.
        assertEquals(List.of(new EntityRef(plain, id(2)), new EntityRef(plain, id(1))), loader.listReferences(plain));
        assertEquals(ShortName.unqualified("ref"), loader.getReferenceField(plain).getName());
        try (EntityIterable<EntityFixture.Record> entities = loader.loadAll(plain)) {
            assertEquals(List.of("p1", "p2"), names(entities));
        }
        // Once the try block has closed the iterable, the executor has no open row sets left.
        assertEquals(0, host.executor.getOpenRowSets());
    }

    @Test
    void loadsEntitiesOfASecuredTypeWithTheirArrays() {
        try (EntityIterable<EntityFixture.Record> entities = loader.loadAll(secured)) {
            assertEquals(List.of("s1[]", "s2[a, b, c]", "s3[x, y]"), names(entities));
        }
        assertEquals(0, host.executor.getOpenRowSets());
    }

    @Test
    void conditionFiltersTheArrayRowsThroughTheContainer() {
        // Conditions on the container's name, its ref, or both at once still bring back the
        // entity's full tags array.
        assertEquals(List.of("s3[x, y]"), names(loader.loadWhere(secured, nameIs("s3"))));
        assertEquals(List.of("s2[a, b, c]"), names(loader.loadWhere(secured, QueryConstruct.where(
                QueryConstruct.field(ShortName.unqualified("ref")).eq(new EntityRef(secured, id(2)))))));
        assertEquals(List.of("s2[a, b, c]"), names(loader.loadWhere(secured, QueryConstruct.where(
                QueryConstruct.field(ShortName.unqualified("name")).eq("s2")
                        .and(QueryConstruct.field(ShortName.unqualified("ref")).eq(new EntityRef(secured, id(2))))))));
    }

    @Test
    void fetchLoadsTheFirstEntitiesAndSkipsTheRestOfTheArrayRows() {
        // The fetch limit counts entities, not array rows. A limit of 2 yields s1 and s2 with all
        // three of s2's tags, and a null condition applies no filter.
        assertEquals(List.of("s1[]", "s2[a, b, c]"), names(loader.loadWhereFetch(secured, null, 2L)));
        assertEquals(List.of("p1"), names(loader.loadWhereFetch(plain, null, 1L)));
    }
}
