package com.cynoro.util.dao.query;

/**
 * Filtro 'ILIKE'
 * 
 *
 */
public class QueryFilterILike extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String paramName;
    
    // Valor del parametro del filtro.
    private Object paramValue;
    
    
    public QueryFilterILike(String paramName, Object paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }
    
    
    public String getParamName() {
        return paramName;
    }
    
    
    public Object getParamValue() {
        return paramValue;
    }

}
