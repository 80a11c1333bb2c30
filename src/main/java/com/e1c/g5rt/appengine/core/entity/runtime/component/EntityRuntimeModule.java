/*
 * Declares Dagger bindings for the entity runtime. It binds EntityData and EntityRuntime to
 * implementation classes and declares a possibly empty set of attribute serializers. Through the
 * nested MigrationConvertersModule it fills multibound sets of control, field, migration field,
 * view and SPI converters. Consumers inject each whole Set rather than calling individual binding
 * methods. Most field converter classes go into two sets, under IFieldConverter and under
 * MigrationFieldConverter, so adding a converter may need an entry in both.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.component;

import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.datalayer.runtime.spi.DataLayerSpiConverter;
import com.e1c.g5rt.appengine.core.entity.common.AttributeSerializer;
import com.e1c.g5rt.appengine.core.entity.common.EntityData;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityRuntime;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.ValueHasherImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.internal.ValueSerializerImpl;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.controls.ControlUpdateLogProvider;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.controls.CreateIndexControlConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.controls.DeletedAttrTypesControlConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.controls.DeletedOwnersControlConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.DateTypesConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.DefaultFieldConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.DeletedTypesFieldConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.ExpressionFieldConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.FractionalLengthConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.IntegerLengthConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.MigrationFieldConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.StringLengthConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure.ChangedStructureConverter;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.views.MigrationViewConverter;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IControlG5Converter;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IFieldConverter;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IViewConverter;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;
import dagger.multibindings.IntoSet;
import dagger.multibindings.Multibinds;

import java.util.Set;

import java8.util.Sets;

@Module(includes = {EntityRuntimeModule.MigrationConvertersModule.class})
public interface EntityRuntimeModule {

    // @Multibinds lets Set<AttributeSerializer<?>> be injected even when no module contributes an
    // element; it then resolves to an empty set instead of failing graph validation.
    @Multibinds
    Set<AttributeSerializer<?>> attributeSerializers();

    // Requests for EntityData are served by ValueSerializerImpl; @Binds only aliases the type, so
    // ValueSerializerImpl must itself be injectable.
    @DiComponent
    @Binds
    EntityData bindEntityData(ValueSerializerImpl valueSerializer);

    // Same aliasing: EntityRuntime resolves to ValueHasherImpl.
    @DiComponent
    @Binds
    EntityRuntime bindEntityRuntime(ValueHasherImpl valueHasher);

    // Holds only a static @Provides method and abstract @Binds methods, so Dagger needs no
    // instance of it.
    @Module
    abstract class MigrationConvertersModule {

        @DiComponent
        @Provides
        @ElementsIntoSet
        static Set<IControlG5Converter> provideControlConverters() {
            // Sets.of gives an unmodifiable set and rejects null elements; the converters are
            // created with new, so they do not come from the graph and receive no injected
            // dependencies.
            return Sets.of(new DeletedOwnersControlConverter(), new DeletedAttrTypesControlConverter(),
                           new CreateIndexControlConverter());
        }

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindChangedStructureConverter(final ChangedStructureConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindDefaultFieldConverter(final DefaultFieldConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindDeletedTypesFieldConverter(final DeletedTypesFieldConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindStringLengthConverter(final StringLengthConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindFractionalLengthConverter(final FractionalLengthConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindDateTypesConverter(final DateTypesConverter converter);

        /**
         * Contributions to Set<MigrationFieldConverter> start here. They are the DeletedTypes,
         * FractionalLength, DateTypes, StringLength, Default, Expression and IntegerLength
         * converters, all of which are also in the IFieldConverter set. ChangedStructureConverter
         * is the one field converter left out of this set.
         */
        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindDeletedTypesMigrationFieldConverter(final DeletedTypesFieldConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindFractionalLengthMigrationFieldConverter(final FractionalLengthConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindDateTypesMigrationFieldConverter(final DateTypesConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindStringLengthMigrationFieldConverter(final StringLengthConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindDefaultMigrationFieldConverter(final DefaultFieldConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindExpressionMigrationFieldConverter(final ExpressionFieldConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindExpressionFieldConverter(final ExpressionFieldConverter converter);

        /**
         * Only contribution to Set<IViewConverter> in this module.
         */
        @DiComponent
        @Binds
        @IntoSet
        abstract IViewConverter bindMigrationViewConverter(final MigrationViewConverter converter);

        /**
         * IntegerLengthConverter joins the field set here and the migration field set just below;
         * the position of a method in the class does not change either set's contents.
         */
        @DiComponent
        @Binds
        @IntoSet
        abstract IFieldConverter bindIntegerLengthConverter(final IntegerLengthConverter converter);

        @DiComponent
        @Binds
        @IntoSet
        abstract MigrationFieldConverter bindIntegerLengthMigrationFieldConverter(final IntegerLengthConverter converter);

        /**
         * Adds ControlUpdateLogProvider to Set<DataLayerSpiConverter>, the only contribution to
         * that set in this module.
         */
        @DiComponent
        @Binds
        @IntoSet
        abstract DataLayerSpiConverter bindSpiControlConverter(final ControlUpdateLogProvider converter);
    }
}
