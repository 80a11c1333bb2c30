/*
 * Supplies DeletedTypesFieldConverter instances to the injection framework: create() returns one
 * shared factory, and get() builds a new converter on each call.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class DeletedTypesFieldConverterFactory implements Factory<DeletedTypesFieldConverter> {
  @Override
  public DeletedTypesFieldConverter get() {
    return newInstance();
  }

  public static DeletedTypesFieldConverterFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static DeletedTypesFieldConverter newInstance() {
    return new DeletedTypesFieldConverter();
  }

  /**
   * Lazy holder class, so the shared factory is built on first use of create().
   */
  private static final class SingletonHolder {
    private static final DeletedTypesFieldConverterFactory INSTANCE = new DeletedTypesFieldConverterFactory();
  }
}
