package com.cynoro.util.profiler;

/**
 * Base of the nodes that stand for an object's own shell (header and fields or slots), under the
 * node of that object.
 */
abstract class AbstractShellProfileNode {

    private final IObjectProfileNode m_parent;

    AbstractShellProfileNode(final IObjectProfileNode parent) {
        m_parent = parent;
    }

    public abstract String name();
}
