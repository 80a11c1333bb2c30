package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;

import com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.MigrationFieldConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
public final class ChangedStructureConverterFactory implements Factory<ChangedStructureConverter>
{
	private final Provider<Set<MigrationFieldConverter>> provider;

	public ChangedStructureConverterFactory(Provider<Set<MigrationFieldConverter>> provider)
	{
		this.provider = provider;
	}

	public ChangedStructureConverter provideConverter()
	{
		return newInstance(provider.get());
	}

	public static ChangedStructureConverterFactory create(Provider<Set<MigrationFieldConverter>> provider)
	{
		return new ChangedStructureConverterFactory(provider);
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
