package com.cynoro.util.sql;

/**
 *	Action that is to be executed in a non-transactional context such as
 *  a predictable, non-concurrent database such as SQLite. In this case
 *  the provided connection will be closed when the action is executed.
 *  
 *
 */
public interface NonTransactionalPlainAction<T> extends PlainAction<T> {

}
