/*
 * Supplies DefaultFieldConverter instances to the injection framework: create() returns one shared
 * factory, and get() builds a new converter on each call.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class DefaultFieldConverterFactory implements Factory<DefaultFieldConverter> {
  @Override
  public DefaultFieldConverter get() {
    return newInstance();
  }

  public static DefaultFieldConverterFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static DefaultFieldConverter newInstance() {
    return new DefaultFieldConverter();
  }

  /**
   * Lazy holder class, so the shared factory is built on first use of create().
   */
  private static final class SingletonHolder {
    private static final DefaultFieldConverterFactory INSTANCE = new DefaultFieldConverterFactory();
  }
}
