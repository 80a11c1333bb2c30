package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

/**
 * Dagger factory. create() always returns the one shared factory, while get(), createInstance()
 * and newInstance() build a new converter on every call.
 */
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class IntegerLengthConverterFactory implements Factory<IntegerLengthConverter> {
  @Override
  public IntegerLengthConverter get() {
    return createInstance();
  }

  /**
   * Creates a new instance of this type.
   * All injected dependencies will be set to their provided/created values.
   */
  public IntegerLengthConverter createInstance() {
    return newInstance();
  }

  /**
   * Returns a factory that, when {@linkplain #get() gotten}, returns a
   * new instance of the type which it creates.
   * All injected dependencies will be set to their provided/created values.
   */
  public static IntegerLengthConverterFactory create() {
    return IntegerLengthConverterFactoryHolder.INSTANCE;
  }

  /**
   * Returns a new instance of a type which this creates.
   * All injected dependencies will be set to their provided/created values.
   */
  public static IntegerLengthConverter newInstance() {
    return new IntegerLengthConverter();
  }

  // Holder idiom: INSTANCE is built once, on first use of create(), through class initialization.
  private static final class IntegerLengthConverterFactoryHolder {
    private static final IntegerLengthConverterFactory INSTANCE = new IntegerLengthConverterFactory();
  }
}
