/*
 * Runtime class annotation naming an entity's table, with flags, off by default, for inheriting
 * fields and id.
 */
package com.cynoro.util.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	public String name();
	
	public boolean inheritFields() default false;
	
	public boolean inheritId() default false;
}
