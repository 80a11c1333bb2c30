/*
 * Dagger factory that builds the owner reference service from six providers. The entity handler
 * registry and access control service are wrapped in DoubleCheck.lazy, so each is obtained from
 * its provider only on the service's first get call and then cached for that service instance. The
 * lock manager, metadata provider, entity loader and types provider are taken from their providers
 * every time provideService runs. Each get call therefore builds a new service. create returns a
 * new factory on each call, and newInstance builds a service from dependencies that have already
 * been resolved.
 */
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
	/**
	 * Wrapped lazily in provideService rather than resolved at construction.
	 */
	private final Provider<EntityHandlerRegistry> handlerRegistryProvider;

	/**
	 * Also wrapped lazily, matching the service's Lazy parameter.
	 */
	private final Provider<AccessControlService> accessControlProvider;

	private final Provider<EntityLockManager> lockManagerProvider;

	private final Provider<IRtMetadataProvider> metadataProviderProvider;

	private final Provider<EntityLoader> entityLoaderProvider;

	private final Provider<TypesProvider> typesProviderProvider;

	public OwnerReferenceServiceFactory(Provider<EntityHandlerRegistry> handlerRegistryProvider,
			Provider<AccessControlService> accessControlProvider,
			Provider<EntityLockManager> lockManagerProvider,
			Provider<IRtMetadataProvider> metadataProviderProvider,
			Provider<EntityLoader> entityLoaderProvider,
			Provider<TypesProvider> typesProviderProvider) {
		this.handlerRegistryProvider = handlerRegistryProvider;
		this.accessControlProvider = accessControlProvider;
		this.lockManagerProvider = lockManagerProvider;
		this.metadataProviderProvider = metadataProviderProvider;
		this.entityLoaderProvider = entityLoaderProvider;
		this.typesProviderProvider = typesProviderProvider;
	}

	@Override
	public OwnerReferenceService get() {
		return provideService();
	}

	public static OwnerReferenceServiceFactory create(
			Provider<EntityHandlerRegistry> handlerRegistryProvider,
			Provider<AccessControlService> accessControlProvider,
			Provider<EntityLockManager> lockManagerProvider,
			Provider<IRtMetadataProvider> metadataProviderProvider,
			Provider<EntityLoader> entityLoaderProvider,
			Provider<TypesProvider> typesProviderProvider) {
		return new OwnerReferenceServiceFactory(
				handlerRegistryProvider,
				accessControlProvider,
				lockManagerProvider,
				metadataProviderProvider,
				entityLoaderProvider,
				typesProviderProvider);
	}

	/**
	 * The arguments are passed in the constructor's order, with the entity loader before the types
	 * provider, which differs from the order of the field declarations.
	 */
	public OwnerReferenceService provideService() {
		return new OwnerReferenceService(
				DoubleCheck.lazy(handlerRegistryProvider),
				DoubleCheck.lazy(accessControlProvider),
				lockManagerProvider.get(),
				metadataProviderProvider.get(),
				entityLoaderProvider.get(),
				typesProviderProvider.get());
	}

	/**
	 * Skips providers entirely; the caller supplies the Lazy wrappers and the resolved instances.
	 */
	public static OwnerReferenceService newInstance(
			Lazy<EntityHandlerRegistry> handlerRegistry,
			Lazy<AccessControlService> accessControl,
			EntityLockManager lockManager,
			IRtMetadataProvider metadataProvider,
			EntityLoader entityLoader,
			TypesProvider typesProvider) {
		return new OwnerReferenceService(
				handlerRegistry,
				accessControl,
				lockManager,
				metadataProvider,
				entityLoader,
				typesProvider);
	}
}
