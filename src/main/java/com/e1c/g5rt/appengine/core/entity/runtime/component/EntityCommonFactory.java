/*
 * Dagger factory that produces an Entity2. It calls provideEntity on a held
 * RuntimeServicesModule.EntityCommonModule instance, passing an Entity2Factory and a RuntimeApi
 * fetched from their providers. The module object must be kept because provideEntity in that
 * module is an instance method, not a static one.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.component;

import com.e1c.g5rt.appengine.core.entity.common.Entity2;
import com.e1c.g5rt.appengine.core.entity.common.Entity2Factory;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class EntityCommonFactory implements Factory<Entity2> {
  // Module instance supplied by the caller; provideEntity is not static, so every call goes
  // through it.
  private final RuntimeServicesModule.EntityCommonModule module;

  private final Provider<Entity2Factory> commonFactoryProvider;

  private final Provider<RuntimeApi> runtimeApiProvider;

  public EntityCommonFactory(
      RuntimeServicesModule.EntityCommonModule module,
      Provider<Entity2Factory> commonFactoryProvider,
      Provider<RuntimeApi> runtimeApiProvider) {
    this.module = module;
    this.commonFactoryProvider = commonFactoryProvider;
    this.runtimeApiProvider = runtimeApiProvider;
  }

  // Fetches both dependencies on each call, so every get builds its Entity2 from the RuntimeApi
  // obtained at that moment.
  public Entity2 createEntity() {
    return provideEntity(module, commonFactoryProvider.get(), runtimeApiProvider.get());
  }

  @Override
  public Entity2 get() {
    return createEntity();
  }

  public static EntityCommonFactory create(
      RuntimeServicesModule.EntityCommonModule module,
      Provider<Entity2Factory> commonFactoryProvider,
      Provider<RuntimeApi> runtimeApiProvider) {
    return new EntityCommonFactory(module, commonFactoryProvider, runtimeApiProvider);
  }

  public static Entity2 provideEntity(
      RuntimeServicesModule.EntityCommonModule instance, Entity2Factory entityFactory, RuntimeApi runtimeApi) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.provideEntity(entityFactory, runtimeApi));
  }
}
