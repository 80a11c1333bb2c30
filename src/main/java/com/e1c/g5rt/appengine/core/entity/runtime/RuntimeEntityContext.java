package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.ICustomHandlersMetadata;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Контекст выполнения обработчика
 *
 */
public abstract class RuntimeEntityContext<TEntity extends RuntimeEntity> {
    private final TEntity entity;
    private final RuntimeEntityMetadata metadata;

    private final ImmutableList<ICustomHandlersMetadata.ParameterDescription> parameters;
    /**
     * One slot per parameter, in the same order as the parameters. Subclasses read it directly.
     */
    protected final Object[] values;


    /**
     * Создание контекста.
     * <p>
     * Параметры можно инициализировать позднее с помощью метода {@link #setParameterValue}
     */
    protected RuntimeEntityContext(@Nonnull TEntity entity, @Nonnull RuntimeEntityMetadata metadata,
                                   @Nonnull List<ICustomHandlersMetadata.ParameterDescription> parameters) {
        this.entity = entity;
        this.metadata = metadata;
        values = new Object[parameters.size()];
        // Copied into an immutable list, so later changes to the caller's list have no effect; a
        // null element is rejected.
        this.parameters = new ImmutableList.Builder<ICustomHandlersMetadata.ParameterDescription>()
                .addAll(parameters).build();

        // Изначально все параметры имеют неопределённое значение
        for (int i = 0; i < parameters.size(); i++) {
            values[i] = UndefinedG5Type.UndefinedValue.INSTANCE;
        }
    }

    /**
     * Установка значения для параметра с индексом {@code parameterIndex}
     * @throws IllegalArgumentException, если переданное значение не поддходит для данного параметра
     */
    public void setParameterValue(int parameterIndex, Object value) {
        // parameterIndex must be below the parameter count, or get throws. The type check runs
        // before the store, so a rejected value leaves the old one in place.
        if (!getParameters().get(parameterIndex).getTypes().canValueBeAssigned(value)) {
            throw new IllegalArgumentException("Value " + value + " can't be assigned to type "
                                               + getParameters().get(parameterIndex).getTypes());
        }
        values[parameterIndex] = value;
    }

    /**
     * Возвращает сущность в контексте которой исполняется обработчик
     */
    public TEntity getEntity() {
        return entity;
    }

    /**
     * Возвращает метаданные приложения, соответствущие текущему контексту исполнения
     */
    public RuntimeEntityMetadata getMetadata() {
        return metadata;
    }

    public ImmutableList<ICustomHandlersMetadata.ParameterDescription> getParameters() {
        return parameters;
    }
}
