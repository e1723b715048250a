package com.cynoro.util.dao.query;

/**
 * Filtro '='
 * 
 *
 */
public class QueryFilterEq extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String paramName;
    
    // Valor del parametro del filtro.
    private Object paramValue;
    
    
    public QueryFilterEq(String paramName, Object paramValue) {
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
