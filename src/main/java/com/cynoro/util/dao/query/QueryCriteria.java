package com.cynoro.util.dao.query;

import java.util.List;

/**
 * Consulta de criterios.
 * 
 *
 */
public class QueryCriteria {
    
    private QueryFilter queryFilter;
    
    private List<QuerySortBy> querySortBy;
    
    private QueryPortion queryPortion;
    
    
    /******************************************************************************
     *                                                                            *
     *                     CONSTRUCTORES CON FILTRO.                              *
     *                                                                            *
     ******************************************************************************
     */
    
    /**
     * Constructor con filtro.
     * 
     * Ordenación por defecto.
     * 
     * @param queryFilter
     */
    public QueryCriteria(QueryFilter queryFilter) {
        this.queryFilter = queryFilter;
        this.querySortBy = null;
        this.queryPortion = null;
    }
    
    /**
     * Ordenación único parametro.
     * 
     * @param queryFilter
     * @param querySortBy
     */
    public QueryCriteria(QueryFilter queryFilter,
                        List<QuerySortBy> querySortBy) {
        this.queryFilter = queryFilter;
        this.querySortBy = querySortBy;
        this.queryPortion = null;
    }
    
    /**
     * Ordenación por defecto.
     * 
     * @param queryFilter
     * @param queryPortion
     */
    public QueryCriteria(QueryFilter queryFilter,
                        QueryPortion queryPortion) {
        this.queryFilter = queryFilter;
        this.querySortBy = null;
        this.queryPortion = queryPortion;
    }
    
    /**
     * Ordenación único parametro.
     * 
     * @param queryFilter
     * @param querySortBy
     * @param queryPortion
     */
    public QueryCriteria(QueryFilter queryFilter,
                        List<QuerySortBy> querySortBy,
                        QueryPortion queryPortion) {
        this.queryFilter = queryFilter;
        this.querySortBy = querySortBy;
        this.queryPortion = queryPortion;
    }
    
    
    /******************************************************************************
     *                                                                            *
     *                     CONSTRUCTORES SIN FILTRO.                              *
     *                                                                            *
     ******************************************************************************
     */
    
    /**
     * Constructor con filtros por defecto
     * 
     * @param querySortBy
     * @param queryPortion
     */
    public QueryCriteria(List<QuerySortBy> querySortBy, QueryPortion queryPortion) {
        this.queryFilter = null;
        this.querySortBy = querySortBy;
        this.queryPortion = queryPortion;
    }
    
    /**
     * Constructor escaso para trabajar.
     * 
     * @param querySortBy
     */
    public QueryCriteria(List<QuerySortBy> querySortBy) {
        this.queryFilter = null;
        this.querySortBy = querySortBy;
        this.queryPortion = null;
    }
    
    /**
     * Constructor minimo query.
     * 
     * @param queryPortion
     */
    public QueryCriteria(QueryPortion queryPortion) {
        this.queryFilter = null;
        this.querySortBy = null;
        this.queryPortion = queryPortion;
    }
    
    
    /**
     * Obtener la query para el filtro.
     * 
     * @return
     */
    public QueryFilter getQueryFilter() {
        return queryFilter;
    }
    
    
    /**
     * Obtener el parametro para ordenar.
     * 
     * @return
     */
    public List<QuerySortBy> getQuerySortBy() {
        return querySortBy;
    }
    
    
    /**
     * Obtener el portion para la consulta paginada.
     * 
     * @return
     */
    public QueryPortion getQueryPortion() {
        return queryPortion;
    }
    
}
