package com.cynoro.util.dao.query;

/**
 * Filtro '<='
 * 
 *
 */
public class QueryFilterLtEq extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String paramName;
    
    // Valor del parametro del filtro.
    private Object paramValue;
    
    
    public QueryFilterLtEq(String paramName, Object paramValue) {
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
