/*
 * Runtime field annotation giving a field's column name and an int type code, readable by
 * reflection.
 */
package com.cynoro.util.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	public String name(); 
	
	
	public int type();
}
