package com.cynoro.util.dao.query;

/**
 * Filtro 'OR' entre filtros.
 * 
 *
 */
public class QueryFilterOr extends QueryFilter {
    
    // Lista de filtros a aplicar
    private QueryFilter[] queryFilters;
    
    
    /**
     * Constructor por defecto.
     * 
     * @param queryFilters
     */
    public QueryFilterOr(QueryFilter... queryFilters) {
        this.queryFilters = queryFilters;
    }
    
    
    /**
     * Obtener la lista de filtros.
     * 
     * @return
     */
    public QueryFilter[] getQueryFilters() {
        return queryFilters;
    }

}
