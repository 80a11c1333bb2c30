/*
 * Localized catalog of persistence error texts, built once by the factory; each method returns the
 * text for its Russian-annotated string.
 */
package com.e1c.g5rt.appengine.core.entity.runtime.persistence;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList {
    public static final IMessageList Messages = LocalizableFactory.create(IMessageList.class);
    
    @RuString("Данные были изменены или удалены другим пользователем или в другом сеансе. Необходимо перечитать данные")
    String concurrent_modification_on_write();

    @RuString("Данные были изменены в процессе чтения. Необходимо перечитать данные")
    String concurrent_modification_on_read();
}
