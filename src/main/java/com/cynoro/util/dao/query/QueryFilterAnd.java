package com.cynoro.util.dao.query;

/**
 * Filtro 'AND' entre filtros.
 * 
 *
 */
public class QueryFilterAnd extends QueryFilter {
    
    // Lista de filtros a aplicar
    private QueryFilter[] queryFilters;
    
    
    /**
     * Constructor por defecto.
     * 
     * @param queryFilters
     */
    public QueryFilterAnd(QueryFilter... queryFilters) {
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
