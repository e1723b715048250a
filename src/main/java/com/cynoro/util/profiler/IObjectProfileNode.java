/*
 * Public contract for a node of an object profile tree: it reports the profiled object, its size
 * and reference count, moves up and down the tree, and supports traversal gated by a filter with
 * pre- and post-visit callbacks.
 */
package com.cynoro.util.profiler;

public interface IObjectProfileNode
{
	Object object();
	String name();
	int size();
	int refcount();
	
	IObjectProfileNode parent();
	IObjectProfileNode[] children();
	
	IObjectProfileNode shell();
	IObjectProfileNode[] path();
	IObjectProfileNode root();
	
	int pathlength();
	
	boolean traverse(INodeFilter filter, INodeVisitor visitor);
	
	String dump();
	
	static interface INodeFilter
	{
		boolean accept(IObjectProfileNode node);
	}

	static interface INodeVisitor
	{
		void previsit(IObjectProfileNode node);
		void postvisit(IObjectProfileNode node);
	}
}
