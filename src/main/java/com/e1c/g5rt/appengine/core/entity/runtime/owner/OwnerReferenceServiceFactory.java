package com.e1c.g5rt.appengine.core.entity.runtime.owner;

import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityHandlerRegistry;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityLoader;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockManager;
import com.e1c.g5rt.appengine.core.mdd.common.types.providers.TypesProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class OwnerReferenceServiceFactory implements Factory<OwnerReferenceService> {
	private final Provider<EntityHandlerRegistry> runtimeProvider;

	private final Provider<AccessControlService> accessControlProvider;

	private final Provider<EntityLockManager> lockManagerProvider;

	private final Provider<IRtMetadataProvider> metadataProviderProvider;

	private final Provider<EntityLoader> dataStoreProvider;

	private final Provider<TypesProvider> typesProviderProvider;

	public OwnerReferenceServiceFactory(Provider<EntityHandlerRegistry> runtimeProvider,
			Provider<AccessControlService> accessControlProvider,
			Provider<EntityLockManager> lockManagerProvider,
			Provider<IRtMetadataProvider> metadataProviderProvider,
			Provider<EntityLoader> dataStoreProvider,
			Provider<TypesProvider> typesProviderProvider) {
		this.runtimeProvider = runtimeProvider;
		this.accessControlProvider = accessControlProvider;
		this.lockManagerProvider = lockManagerProvider;
		this.metadataProviderProvider = metadataProviderProvider;
		this.dataStoreProvider = dataStoreProvider;
		this.typesProviderProvider = typesProviderProvider;
	}

	@Override
	public OwnerReferenceService get() {
		return provideService();
	}

	public static OwnerReferenceServiceFactory create(
			Provider<EntityHandlerRegistry> runtimeProvider,
			Provider<AccessControlService> accessControlProvider,
			Provider<EntityLockManager> lockManagerProvider,
			Provider<IRtMetadataProvider> metadataProviderProvider,
			Provider<EntityLoader> dataStoreProvider,
			Provider<TypesProvider> typesProviderProvider) {
		return new OwnerReferenceServiceFactory(
				runtimeProvider,
				accessControlProvider,
				lockManagerProvider,
				metadataProviderProvider,
				dataStoreProvider,
				typesProviderProvider);
	}

	public OwnerReferenceService provideService() {
		return new OwnerReferenceService(
				DoubleCheck.lazy(runtimeProvider),
				DoubleCheck.lazy(accessControlProvider),
				lockManagerProvider.get(),
				metadataProviderProvider.get(),
				dataStoreProvider.get(),
				typesProviderProvider.get());
	}

	public static OwnerReferenceService newInstance(
			Lazy<EntityHandlerRegistry> runtimeFactory,
			Lazy<AccessControlService> accessControl,
			EntityLockManager lockManager,
			IRtMetadataProvider metadataProvider,
			EntityLoader dataStore,
			TypesProvider typesProvider) {
		return new OwnerReferenceService(
				runtimeFactory,
				accessControl,
				lockManager,
				metadataProvider,
				dataStore,
				typesProvider);
	}
}
