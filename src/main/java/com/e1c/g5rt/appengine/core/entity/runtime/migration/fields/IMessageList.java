/*
 * Declares localized migration messages: Messages is built by LocalizableFactory from this
 * interface, and each method yields its Russian template filled with the given field name.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.migration.fields;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Поле, в составе типов которого нет NULL, \"{0}\" должно либо включать тип \"Неопределено\" либо иметь значение по умолчанию")
    String not_null_field_must_have_default_value(ShortName fieldName);
}
