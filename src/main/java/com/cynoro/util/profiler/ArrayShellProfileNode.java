/*
 * Shell node standing in a profile tree for an array, keeping only the array's class and length
 * and naming itself as "<shell: type, length=n>", with the type text from ObjectProfiler.typeName.
 */
package com.cynoro.util.profiler;

final class ArrayShellProfileNode extends AbstractShellProfileNode {

    private final Class m_type;
    private final int m_length;

    @Override
    public String name() {
        return new StringBuilder("<shell: ").append(ObjectProfiler.typeName(m_type, false))
                .append(", length=").append(m_length).append('>')
                .toString();
    }

    /**
     * The parent goes to the abstract shell base; type and length are kept only for name().
     */
    ArrayShellProfileNode(
        final IObjectProfileNode parent,
        final Class              type,
        final int                length)
    {
        super(parent);
        m_type = type;
        m_length = length;
    }

}
