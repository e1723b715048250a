package com.cynoro.util.profiler;

/**
 * Base of the nodes that stand for an object's own shell (header and fields or slots), under the
 * node of that object.
 */
abstract class AbstractShellProfileNode {

    AbstractShellProfileNode(final IObjectProfileNode parent) {
    }

    public abstract String name();
}
