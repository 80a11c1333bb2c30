/*
 * Dagger factory for the converter; each get builds a new converter, while create returns one
 * shared factory instance.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.views;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class MigrationViewConverterFactory implements Factory<MigrationViewConverter> {
	@Override
	public MigrationViewConverter get() {
		return newInstance();
	}

	public static MigrationViewConverterFactory create() {
		return InstanceHolder.INSTANCE;
	}

	public static MigrationViewConverter newInstance() {
		return new MigrationViewConverter();
	}

	/**
	 * Holder-class idiom: the JVM creates INSTANCE on first access to this class, once.
	 */
	private static final class InstanceHolder {
		private static final MigrationViewConverterFactory INSTANCE = new MigrationViewConverterFactory();
	}
}
