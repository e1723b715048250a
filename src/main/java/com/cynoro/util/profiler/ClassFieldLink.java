/*
 * Link through one reflected field, whose name comes from ObjectProfiler.fieldName.
 */
package com.cynoro.util.profiler;

import java.lang.reflect.Field;

final class ClassFieldLink implements ILink {

    private final Field m_field;

    @Override
    public String name() {
        return ObjectProfiler.fieldName(m_field, false);
    }

    ClassFieldLink(final Field field) {
        m_field = field;
    }
}
