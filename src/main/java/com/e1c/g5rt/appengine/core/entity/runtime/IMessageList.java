/*
 * Localizable message texts: Messages is obtained from LocalizableFactory for this interface, and
 * each method's RuString annotation holds a Russian template whose {0} takes the method's
 * argument.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface IMessageList
{

	IMessageList Messages = LocalizableFactory.create(IMessageList.class);

	@RuString(value =  "Ссылка указывает на несуществующего владельца для экземпляра \"{0}\"")
	String bad_owner_ref(String source);

	@RuString(value = "Попытка записи элемента справочника с неуникальным значением ссылки: {0}")
	String ref_not_unique(Object reference);
}
