/*
 * Builds the display name of a link to an array element by walking outward through nested index
 * links, prepending "[i]" for each one, then prefixing the name of the first non-index container,
 * or <INPUT> when the chain ends in null.
 */
package com.cynoro.util.profiler;

final class ArrayIndexLink implements ILink {
	
	private final ILink m_container; 
	private final int m_index;
	
	@Override
    public String name() {
		
		final StringBuffer s = new StringBuffer();
		
		ILink l = null;

		ArrayIndexLink asl = null;
		// For example, a link with index 3 whose container has index 1 inside field f gives "[3]",
		// then "[1][3]", then "f[1][3]".
		for (l = this; l instanceof ArrayIndexLink; l = asl.m_container) {

			asl = (ArrayIndexLink)l;
			s.insert(0, ']');
			s.insert(0, asl.m_index);
			s.insert(0, '[');
		}

		s.insert(0, l != null ? l.name() : "<INPUT>");
		return s.toString();
	}
	
	ArrayIndexLink(final ILink container, final int index) {
		m_container = container;
		m_index = index;
	}
}
