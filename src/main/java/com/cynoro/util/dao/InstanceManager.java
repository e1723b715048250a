/*
 * Runtime type annotation pairing a property name with an array of values and an array of classes.
 */
package com.cynoro.util.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InstanceManager {

	public String property();
	
	public String[] values();
	
	public Class<?>[] classes();
}
