/*
 * Dagger factory for ControlUpdateLogProvider, which has no dependencies. One shared factory
 * serves every caller, while get() still builds a new provider each time.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ControlUpdateLogProviderFactory implements Factory<ControlUpdateLogProvider> {
  @Override
  public ControlUpdateLogProvider get() {
    return newInstance();
  }

  public static ControlUpdateLogProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ControlUpdateLogProvider newInstance() {
    return new ControlUpdateLogProvider();
  }

  // Holder idiom: INSTANCE is created when create() first touches this class, and JVM class
  // initialization makes that thread-safe.
  private static final class InstanceHolder {
    private static final ControlUpdateLogProviderFactory INSTANCE = new ControlUpdateLogProviderFactory();
  }
}
