/*
 * Dagger factory that supplies a BaseValueConverter for IG5Type. It takes a structure layout
 * provider, a type mirror registry and a structural value factory provider from injected providers
 * and passes them to RuntimeServicesModule.provideBaseValueConverter. The providers are stored at
 * construction and read on every get, so each request resolves all three dependencies again before
 * the converter is built.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.component;

import com.e1c.g5.datalayer.typemirrors.BaseValueConverter;
import com.e1c.g5.datalayer.typemirrors.spi.IStructuralValueFactoryProvider;
import com.e1c.g5.datalayer.typemirrors.spi.ITypeMirrorRegistry;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class BaseValueConverterFactory implements Factory<BaseValueConverter<IG5Type>> {
  // Source of the structure layout; its get() runs once per converter request, and this class
  // keeps no result of it.
  private final Provider<IStructureLayoutExProvider> structureLayoutProvider;

  private final Provider<ITypeMirrorRegistry<IG5Type>> typeMirrorRegistryProvider;

  private final Provider<IStructuralValueFactoryProvider<IG5Type>> structuralValueFactoryProvider;

  public BaseValueConverterFactory(
      Provider<IStructureLayoutExProvider> structureLayoutProvider,
      Provider<ITypeMirrorRegistry<IG5Type>> typeMirrorRegistryProvider,
      Provider<IStructuralValueFactoryProvider<IG5Type>> structuralValueFactoryProvider) {
    this.structureLayoutProvider = structureLayoutProvider;
    this.typeMirrorRegistryProvider = typeMirrorRegistryProvider;
    this.structuralValueFactoryProvider = structuralValueFactoryProvider;
  }

  // Resolves the three providers in field order and delegates; no converter is retained here
  // between calls.
  public BaseValueConverter<IG5Type> createBaseValueConverter() {
    return provideBaseValueConverter(structureLayoutProvider.get(), typeMirrorRegistryProvider.get(), structuralValueFactoryProvider.get());
  }

  @Override
  public BaseValueConverter<IG5Type> get() {
    return createBaseValueConverter();
  }

  // Static alternative to the constructor that adds no behaviour.
  public static BaseValueConverterFactory create(
      Provider<IStructureLayoutExProvider> structureLayoutProvider,
      Provider<ITypeMirrorRegistry<IG5Type>> typeMirrorRegistryProvider,
      Provider<IStructuralValueFactoryProvider<IG5Type>> structuralValueFactoryProvider) {
    return new BaseValueConverterFactory(structureLayoutProvider, typeMirrorRegistryProvider, structuralValueFactoryProvider);
  }

  // Usable without a factory instance when the three dependencies are already resolved.
  public static BaseValueConverter<IG5Type> provideBaseValueConverter(
      IStructureLayoutExProvider structureLayoutProvider, ITypeMirrorRegistry<IG5Type> typeMirrorRegistry,
      IStructuralValueFactoryProvider<IG5Type> structuralValueFactoryProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null converter.
    return Preconditions.checkNotNullFromProvides(
        RuntimeServicesModule.provideBaseValueConverter(structureLayoutProvider, typeMirrorRegistry, structuralValueFactoryProvider));
  }
}
