package com.cynoro.util.sql;

/**
 * An action that is to be handled in a transactional context.
 * 
 * See also: @see PlainAction
 *
 * @param <T> Result type.
 */
public interface TransactionalPlainAction<T> extends PlainAction<T> {

}
