/*
 * Dagger factory exposing the fixed set of control converters declared by
 * EntityRuntimeModule.MigrationConvertersModule; it has no state, so one shared instance serves
 * every caller.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.component;

import com.e1c.g5rt.datalayer.migration.comparison.converters.IControlG5Converter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ControlConvertersFactory implements Factory<Set<IControlG5Converter>> {
  @Override
  public Set<IControlG5Converter> get() {
    return createControlConverters();
  }

  @SuppressWarnings("unused") 
  public Set<IControlG5Converter> createControlConverters() { return provideControlConverters(); }

  // Returns the holder's shared instance instead of allocating a new factory.
  public static ControlConvertersFactory create() {
    return ControlConvertersFactory.InstanceHolder.INSTANCE;
  }

  // Each call runs the module method again, which creates new converter objects; a null set is
  // rejected.
  public static Set<IControlG5Converter> provideControlConverters() {
    return Preconditions.checkNotNullFromProvides(
        EntityRuntimeModule.MigrationConvertersModule.provideControlConverters());
  }

  // Lazy holder: the JVM initializes INSTANCE once, thread-safely, on first access to this class.
  private static final class InstanceHolder {
    private static final ControlConvertersFactory INSTANCE = new ControlConvertersFactory();
  }
}
