// Stand-in for the platform's i18n factory: a proxy that formats each @RuString text with its arguments.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> messages) {
        return (T) Proxy.newProxyInstance(messages.getClassLoader(), new Class<?>[] { messages }, (proxy, method, args) -> {
            RuString text = method.getAnnotation(RuString.class);
            if (text == null) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return messages.getName();
                }
            }
            return MessageFormat.format(text.value(), args == null ? new Object[0] : args);
        });
    }
}
