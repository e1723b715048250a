/*
 * One step of a reference chain that can report its display name.
 */
package com.cynoro.util.profiler;

interface ILink
{
    String name();
}
