/**
 * Declares the entity runtime module. It reads library and in-house modules, exports its public
 * runtime packages to every module and three internal packages only to application.runtime.server.
 * It also opens some packages to com.e1c.g5i18n for reflection.
 */
module com.e1c.g5rt.appengine.core.entity.runtime
{
	requires annotations;
	requires com.fasterxml.jackson.core;
	requires com.google.common;
	// Supplies Factory and DaggerGenerated used by RuntimeServicesFactory.
	requires dagger;
	requires java.compiler;
	// Supplies Inject and Provider used by RuntimeServices and its factory.
	requires javax.inject;
	requires org.threeten.bp;
	// Supplies the java8.util.stream classes SnapshotStructure uses to copy arrays.
	requires streamsupport_all;
	requires fast.uuid;
	requires kotlin.stdlib;
	requires com._1c.dmf.comparator;
	requires com._1c.dmf.model;
	requires com._1c.dmf.model.changes;
	requires com._1c.dmf.model.configuration;
	// *** Dependencies ***
	requires com.e1c.annotations;
	// Supplies Localizable, LocalizableFactory and RuString for IMessageList.
	requires com.e1c.g5i18n;
	requires datalayer.mapping;
	requires datalayer.misc;
	requires datalayer.typemirrors;
	requires datalayer.typemirrors.g5;
	requires datalayer.types;
	requires datalayer.views;
	requires treesql.execution;
	requires treesql.model;
	requires treesql.lang;
	// *** Services dependencies ***
	requires com.e1c.g5rt.appengine.core.accesscontrol.runtime;
	requires com.e1c.g5rt.appengine.core.binary;
	requires com.e1c.g5rt.appengine.core.commons;
	requires com.e1c.g5rt.appengine.core.datalayer.common;
	requires com.e1c.g5rt.appengine.core.datalayer.runtime;
	requires com.e1c.g5rt.appengine.core.entity.common;
	requires com.e1c.g5rt.appengine.core.numbering.runtime;
	requires com.e1c.g5rt.appengine.core.eventbus;
	requires com.e1c.g5rt.appengine.core.lock.espi;
	requires com.e1c.g5rt.appengine.core.lock.runtime;
	requires com.e1c.g5rt.appengine.core.mdd.common;
	requires com.e1c.g5rt.appengine.core.mdd.model;
	requires com.e1c.g5rt.appengine.core.runtime.api;
	requires com.e1c.g5rt.blobstorage.api;
	requires com.e1c.g5rt.bytes;
	requires com.e1c.g5rt.datalayer.database;
	requires com.e1c.g5rt.datalayer.migration.comparison;
	requires com.e1c.g5rt.eventlog.clientapi;
	requires com.e1c.g5rt.exceptions;
	requires com.e1c.g5rt.serialization;
	requires com.e1c.g5rt.types;
	requires com.e1c.g5rt.utils.common;
	requires com.e1c.g5rt.appengine.core.runtime;
	requires com.e1c.g5rt.appengine.core.entitylocking.runtime;
	requires com.e1c.g5rt.appengine.core.rtmetadata.api;
	requires com.e1c.g5rt.appengine.core.accesscontrol.common;
	// Supplies the AppliedContexts onto which BatchOperationContext pushes its scopes.
	requires com.e1c.g5rt.appengine.core.appliedcontexts.runtime;
	// *** Export ***
	exports com.e1c.g5rt.appengine.core.entity.runtime;
	exports com.e1c.g5rt.appengine.core.entity.runtime.component;
	exports com.e1c.g5rt.appengine.core.entity.runtime.events;
	exports com.e1c.g5rt.appengine.core.entity.runtime.exceptions;
	exports com.e1c.g5rt.appengine.core.entity.runtime.migration;
	exports com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;
	exports com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;
	exports com.e1c.g5rt.appengine.core.entity.runtime.migration.views;
	exports com.e1c.g5rt.appengine.core.entity.runtime.owner;
	exports com.e1c.g5rt.appengine.core.entity.runtime.persistence;
	exports com.e1c.g5rt.appengine.core.entity.runtime.numbering;

	// Qualified exports: only application.runtime.server can use the public types of these
	// internal packages.
	exports com.e1c.g5rt.appengine.core.entity.runtime.internal to
			application.runtime.server;

	exports com.e1c.g5rt.appengine.core.entity.runtime.internal.events to
			application.runtime.server;

	exports com.e1c.g5rt.appengine.core.entity.runtime.internal.persistence to
			application.runtime.server;

	exports com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure;
	// **************************************************************************************
	// *                 Open packages for runtime analyzing through reflection             *
	// **************************************************************************************
	opens com.e1c.g5rt.appengine.core.entity.runtime to com.e1c.g5i18n;
	opens com.e1c.g5rt.appengine.core.entity.runtime.migration.controls to com.e1c.g5i18n;
	opens com.e1c.g5rt.appengine.core.entity.runtime.migration.fields to com.e1c.g5i18n;
	opens com.e1c.g5rt.appengine.core.entity.runtime.persistence to com.e1c.g5i18n;

	opens com.e1c.g5rt.appengine.core.entity.runtime.migration.fields.changedstructure
			to com.e1c.g5i18n;
}
