/*
 * Tests the owner-reference service together with the handler registry and the
 * not-unique-reference exception. An EntityFixture defines an owner type and two item types.
 * service() wires the service from suppliers: a registry whose handler answers every descriptor,
 * access control, a lock manager, a lookup of item type names per owner key, the fixture's loader
 * and a name-to-type map. The tests then check the locks taken, the sessions left open, the
 * violations raised and the order of written items.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.owner;

import static com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControl;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.entity.common.EntityDescriptor2;
import com.e1c.g5rt.appengine.core.entity.common.EntityRef;
import com.e1c.g5rt.appengine.core.entity.common.EntityReference;
import com.e1c.g5rt.appengine.core.entity.common.WrappedValue;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.ItemsOwner;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFixture.Record;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandler;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandlerRegistry;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityWriter;
import com.e1c.g5rt.appengine.core.entity.runtime.exceptions.EntityReferenceNotUniqueException;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityHandlerRegistryFactory;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockManager;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.mdd.common.types.EntityMetaType;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.exceptions.FieldFacetsViolationsException;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.SimpleStructureLayout;
import com.e1c.g5rt.types.utils.QName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class OwnerReferenceServiceTest {

    /** The host's handler of a type: finds stored entities and writes items back. */
    static final class HostHandler implements EntityHandler<G5Structure, EntityReference>, EntityWriter {
        /**
         * find answers from this list: a listed reference yields an empty structure and any other
         * yields null, whatever includeDeleted says.
         */
        final List<EntityReference> existing = new ArrayList<>();
        /**
         * Names of written entities in call order; write casts to the fixture's Record, so only
         * such records can be written here.
         */
        final List<String> written = new ArrayList<>();

        /**
         * get and getByDescriptor throw, so a test fails if the service takes either path.
         */
        public G5Structure get(EntityReference reference) {
            throw new UnsupportedOperationException();
        }

        public G5Structure getByDescriptor(EntityDescriptor2 descriptor) {
            throw new UnsupportedOperationException();
        }

        public G5Structure find(EntityReference reference, boolean includeDeleted) {
            return existing.contains(reference) ? G5Structure.builder(new SimpleStructureLayout(null, G5Structure.class)).build() : null;
        }

        public String describe(EntityReference reference) {
            return reference.toString();
        }

        public void write(G5Structure entity) {
            written.add((String) ((Record) entity).get("name"));
        }
    }

    private final EntityFixture host = new EntityFixture();
    private final EntityDescriptor2 owner = host.define("Owner", false, false);
    private final EntityDescriptor2 itemA = host.define("ItemA", false, false);
    private final EntityDescriptor2 itemB = host.define("ItemB", false, false);
    private final HostHandler handler = new HostHandler();
    private final AccessControl accessControl = new AccessControl();
    private final EntityLockManager locks = new EntityLockManager();

    private OwnerReferenceService service() {
        // EntityDescriptor2.class maps to the one handler, so every descriptor type in these tests
        // resolves to it.
        EntityHandlerRegistry registry = EntityHandlerRegistryFactory.newInstance(Map.of(EntityDescriptor2.class, handler));
        Map<String, EntityDescriptor2> types = Map.of("ItemA", itemA, "ItemB", itemB);
        String ownerKey = ItemsOwner.getMdKeyByOwnerTypeId(owner.getUniqueId()).getName();
        // For the owner's key the lookup lists ItemB, ItemA, ItemB (ItemB twice); any other key
        // gets no types. Names resolve to descriptors through the types map.
        return OwnerReferenceServiceFactory.create(() -> registry, () -> new AccessControlService(accessControl),
                () -> locks, () -> key -> key.equals(ownerKey) ? List.of("ItemB", "ItemA", "ItemB") : List.of(),
                () -> host.loader(host.referenceLoader()), () -> types::get).get();
    }

    /**
     * Field passed as the checked field; refusesAMissingOwner reads its violations under this key.
     */
    private IStructureLayoutEx.Field ownerField() {
        return host.layouts.getLayout(itemA).getField(new QName("name"));
    }

    /**
     * The owner with id 1 is stored, so the check passes. It must take exactly one SHARED lock,
     * keyed by the wrapped value rather than the reference, and close every access-control session
     * it opened.
     */
    @Test
    void checksThatTheOwnerExists() {
        EntityRef stored = new EntityRef(owner, id(1));
        handler.existing.add(stored);
        WrappedValue ref = () -> stored;
        service().checkOwnerReference(ownerField(), ref);
        assertEquals(Map.of(ref, LockMode.SHARED), locks.getLocks());
        assertEquals(0, accessControl.getOpenSessions());
    }

    /**
     * Owner id 2 is not stored, so a single message naming "Owner" must be filed under the checked
     * field, and no session may stay open after the throw.
     */
    @Test
    void refusesAMissingOwner() {
        FieldFacetsViolationsException e = assertThrows(FieldFacetsViolationsException.class,
                () -> service().checkOwnerReference(ownerField(), () -> new EntityRef(owner, id(2))));
        assertEquals(List.of("Ссылка указывает на несуществующего владельца для экземпляра \"Owner\""),
                e.getViolations().get(ownerField()));
        assertEquals(0, accessControl.getOpenSessions());
    }

    /**
     * Stored: b1, a2 and a1 owned by id 1, and a3 owned by id 2. Refreshing owner 1 must write a1,
     * a2, b1: a3 belongs elsewhere, b1 is written once though ItemB is listed twice, and ItemA's
     * items come first, with a1 before a2 though they were stored the other way round.
     */
    @Test
    void rewritesTheItemsOfTheOwner() {
        host.addField(itemA, "owner", owner);
        host.addField(itemB, "owner", owner);
        host.store(item(itemB, 1, "b1", 1), item(itemA, 2, "a2", 1), item(itemA, 3, "a3", 2), item(itemA, 1, "a1", 1));
        service().refreshOwnedItems(owner, new EntityRef(owner, id(1)));
        assertEquals(List.of("a1", "a2", "b1"), handler.written);
    }

    /**
     * Builds a record of the given type with the name and an owner reference to id(ownerId).
     */
    private Record item(EntityDescriptor2 type, int id, String name, int ownerId) {
        Record record = host.entity(type, id(id), null, name);
        record.setFieldValue(record.getLayout().getField(new QName("owner")), new EntityRef(owner, id(ownerId)));
        return record;
    }

    /**
     * CatalogType has a registry entry; ProductsType below has none and must inherit its handler.
     */
    static class CatalogType extends EntityMetaType {
        CatalogType() {
            super("Catalog", "catalog");
        }
    }

    static final class ProductsType extends CatalogType {
    }

    /**
     * ProductsType resolves to CatalogType's handler, the nearest registered superclass, and the
     * owner descriptor resolves to handler. An EntityMetaType of neither class has no handler:
     * hasHandler says false and getHandler throws IllegalArgumentException.
     */
    @Test
    void registryFindsTheHandlerOfTheNearestClass() {
        HostHandler catalogs = new HostHandler();
        EntityHandlerRegistry registry = EntityHandlerRegistryFactory.create(
                () -> Map.of(CatalogType.class, catalogs, EntityDescriptor2.class, handler)).get();
        assertSame(catalogs, registry.getHandler(new ProductsType()));
        assertSame(handler, registry.getHandler(owner));
        assertTrue(registry.hasHandler(new CatalogType()));
        assertFalse(registry.hasHandler(new EntityMetaType("Other", "other")));
        assertThrows(IllegalArgumentException.class, () -> registry.getHandler(new EntityMetaType("Other", "other")));
    }

    /**
     * The message must end with the id as UUID.toString prints it, here
     * 00000000-0000-0000-0000-000000000005.
     */
    @Test
    void notUniqueReferenceNamesItsId() {
        assertEquals("Попытка записи элемента справочника с неуникальным значением ссылки: " + new UUID(0, 5),
                new EntityReferenceNotUniqueException(new UUID(0, 5)).getMessage());
    }
}
