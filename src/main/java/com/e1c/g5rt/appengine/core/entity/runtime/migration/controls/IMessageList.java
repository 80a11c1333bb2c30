/*
 * Declares the localized update-log messages for migration controls. Each method's RuString text
 * is the Russian template, with {0} and {1} filled from the arguments in order.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.controls;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList {

	@RuString("Невозможно изменить состав типа реквизита Владелец - существуют элементы справочника с удаляемым типом владельца")
	String cannot_reduce_owner_types_items_with_removing_owner_exists();

	@RuString("Невозможно создать индекс для ''{0}''")
	String cannot_create_index_for_view(String viewName);

	@RuString("Невозможно изменить состав типа реквизита-массива ''{0}'' - существуют элементы с удаляемым типом {1}")
	String cannot_reduce_multiple_attr_types(String attrName, String typeNames);

	/**
	 * Shared instance built by LocalizableFactory; ControlUpdateLogProvider calls its methods.
	 */
	IMessageList Messages = LocalizableFactory.create(IMessageList.class);

}
