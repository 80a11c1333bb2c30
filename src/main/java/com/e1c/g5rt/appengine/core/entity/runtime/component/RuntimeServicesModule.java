/*
 * Wires the persistence services. @Binds methods map EntityStore, EntityHandlerRegistry,
 * EntityFactory, EntityBuilder, EntityAccessor, EntityCatalog and ConditionalLoader to concrete
 * classes, and four event bus classes go into a map of EventHandler keyed by event class.
 * Subscriber sets for the same four event types are declared so they may stay empty. The nested
 * EntityCommonModule supplies an Entity2 built from the runtime context, and a static provider
 * builds the G5 base value converter. EntityCommonFactory and BaseValueConverterFactory are the
 * factories that call these two @Provides methods.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.component;

import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.datalayer.typemirrors.g5.G5BaseValueConverter;
import com.e1c.g5.datalayer.typemirrors.spi.IStructuralValueFactoryProvider;
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry;
import com.e1c.g5rt.appengine.core.entity.common.Entity2;
import com.e1c.g5rt.appengine.core.entity.common.Entity2Factory;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityAccessor;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityBuilder;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityCatalog;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandlerRegistry;
import com.e1c.g5rt.appengine.core.entity.runtime.ConditionalLoader;
import com.e1c.g5rt.appengine.core.entity.runtime.DefaultEntityRowSourceFactory;
import com.e1c.g5rt.appengine.core.entity.runtime.ReferenceLoaderImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.persistence.EntityStore;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityBuilderImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityHandlerRegistryImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.EntityFactoryImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence.EntityPersistence;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.StructureCopier;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.events.EntityRefEventBus;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.events.EntityChangeEventBus;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.events.EntityDeleteEventBus;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.events.EntityStateEventBus;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityChangeEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeleteEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityRefEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityStateEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventHandler;
import com.e1c.g5rt.appengine.core.eventbus.EventSubscriber;
import com.e1c.g5rt.appengine.core.runtime.api.PersistenceComponent;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeApi;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.multibindings.Multibinds;

import java.util.Set;

/**
 * Dagger module which declares implementation bindings and providers for internal persistence related
 * APIs.
 */
@Module(includes = {RuntimeServicesModule.EntityCommonModule.class})
public interface RuntimeServicesModule {

    // EntityStore requests resolve to EntityPersistence; @Binds adds no construction logic, so
    // EntityPersistence must be constructible by Dagger, and the same holds for each
    // implementation bound below.
    @PersistenceComponent
    @Binds
    EntityStore bindEntityStore(EntityPersistence persistence);

    @PersistenceComponent
    @Binds
    EntityHandlerRegistry bindEntityHandlerRegistry(EntityHandlerRegistryImpl entityHandlerRegistry);

    @PersistenceComponent
    @Binds
    EntityFactory bindEntityFactory(EntityFactoryImpl entityFactory);

    @PersistenceComponent
    @Binds
    EntityBuilder bindEntityBuilder(EntityBuilderImpl entityBuilder);

    // @IntoMap with @ClassKey puts EntityStateEventBus into Map<Class<?>, EventHandler<?>> under
    // EntityStateEvent.class. Two bindings with the same key fail when the graph is built, so each
    // event class may appear only once.
    @PersistenceComponent
    @Binds
    @IntoMap
    @ClassKey(EntityStateEvent.class)
    EventHandler<?> bindStateEventHandler(EntityStateEventBus handler);

    @PersistenceComponent
    @Binds
    @IntoMap
    @ClassKey(EntityRefEvent.class)
    EventHandler<?> bindRefEventHandler(EntityRefEventBus handler);

    @PersistenceComponent
    @Binds
    @IntoMap
    @ClassKey(EntityChangeEvent.class)
    EventHandler<?> bindChangedEventHandler(EntityChangeEventBus handler);

    @PersistenceComponent
    @Binds
    @IntoMap
    @ClassKey(EntityDeleteEvent.class)
    EventHandler<?> bindDeleteEventHandler(EntityDeleteEventBus handler);

    // @Multibinds declares Set<EventSubscriber<EntityStateEvent>> so it injects as an empty set
    // when nothing contributes a subscriber; the next three declarations do the same for the ref,
    // change and delete events.
    @Multibinds
    Set<EventSubscriber<EntityStateEvent>> subscribersForStateEvents();

    @Multibinds
    Set<EventSubscriber<EntityRefEvent>> subscribersForRefEvents();

    @Multibinds
    Set<EventSubscriber<EntityChangeEvent>> subscribersForChangedEvents();

    @Multibinds
    Set<EventSubscriber<EntityDeleteEvent>> subscribersForDeleteEvents();

    // EntityAccessor is served by StructureCopier; the next two bindings likewise map
    // EntityCatalog to ReferenceLoaderImpl and ConditionalLoader to DefaultEntityRowSourceFactory.
    @PersistenceComponent
    @Binds
    EntityAccessor bindEntityAccessor(StructureCopier structureCopier);

    @PersistenceComponent
    @Binds
    EntityCatalog bindEntityCatalog(ReferenceLoaderImpl referenceLoader);

    @PersistenceComponent
    @Binds
    ConditionalLoader bindConditionalLoader(DefaultEntityRowSourceFactory rowSourceFactory);

    // Concrete class with an instance @Provides method, so the graph needs an object of it;
    // EntityCommonFactory holds that object.
    @Module
    class EntityCommonModule {

        @PersistenceComponent
        @Provides
        public Entity2 provideEntity(Entity2Factory entityFactory, RuntimeApi runtimeApi) {
            // Each call passes the context returned by the RuntimeApi at that moment to
            // entityFactory.create; no Entity2 is kept here.
            return entityFactory.create(runtimeApi.getContext());
        }
    }
    // Static interface method, so no module instance is needed; BaseValueConverterFactory calls it
    // and null-checks the result.
    @Provides
    @PersistenceComponent
    static BaseValueConverter<IG5Type> provideBaseValueConverter(
            IStructureLayoutExProvider structureLayoutProvider,
            ITypeMirrorRegistry<IG5Type> typeMirrorRegistry,
            IStructuralValueFactoryProvider<IG5Type> structuralValueFactoryProvider) {
        // Passes the three dependencies unchanged, in the same order, to
        // G5BaseValueConverter.create, and exposes the result only as the BaseValueConverter
        // interface.
        return G5BaseValueConverter.create(
                structureLayoutProvider,
                typeMirrorRegistry,
                structuralValueFactoryProvider
        );
    }


}
