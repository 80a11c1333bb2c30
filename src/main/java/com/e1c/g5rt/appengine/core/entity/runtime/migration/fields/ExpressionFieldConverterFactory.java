/*
 * Supplies ExpressionFieldConverter instances to the injection framework: create() returns one
 * shared factory, and get() builds a new converter on each call.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ExpressionFieldConverterFactory implements Factory<ExpressionFieldConverter> {
  @Override
  public ExpressionFieldConverter get() {
    return newInstance();
  }

  public static ExpressionFieldConverterFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ExpressionFieldConverter newInstance() {
    return new ExpressionFieldConverter();
  }

  /**
   * Lazy holder class, so the shared factory is built on first use of create().
   */
  private static final class SingletonHolder {
    private static final ExpressionFieldConverterFactory INSTANCE = new ExpressionFieldConverterFactory();
  }
}
