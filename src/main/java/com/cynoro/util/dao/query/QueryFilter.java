package com.cynoro.util.dao.query;

/**
 * Cada uno de los filtros.
 * 
 *
 */
public abstract class QueryFilter {
    
}
