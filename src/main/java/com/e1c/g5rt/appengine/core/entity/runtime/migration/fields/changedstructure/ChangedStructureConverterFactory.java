/*
 * Dagger factory that builds ChangedStructureConverter from a provider of the injected
 * MigrationFieldConverter set. get and provideConverter read the set from the provider on each
 * call and construct a new converter, so every call returns a separate instance with its own
 * sorted converter list. newInstance does the same from a set passed directly.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.MigrationFieldConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class ChangedStructureConverterFactory implements Factory<ChangedStructureConverter>
{
	private final Provider<Set<MigrationFieldConverter>> convertersProvider;

	public ChangedStructureConverterFactory(Provider<Set<MigrationFieldConverter>> convertersProvider)
	{
		this.convertersProvider = convertersProvider;
	}

	public ChangedStructureConverter provideConverter()
	{
		return newInstance(convertersProvider.get());
	}

	public static ChangedStructureConverterFactory create(Provider<Set<MigrationFieldConverter>> convertersProvider)
	{
		return new ChangedStructureConverterFactory(convertersProvider);
	}

	public static ChangedStructureConverter newInstance(Set<MigrationFieldConverter> converters)
	{
		return new ChangedStructureConverter(converters);
	}

	@Override
	public ChangedStructureConverter get()
	{
		return provideConverter();
	}
}
