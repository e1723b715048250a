package com.cynoro.util.dao.query;

import java.util.Collection;

/**
 * Filtro 'NOT IN'
 * 
 *
 */
public class QueryFilterNotIn extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String       paramName;
    
    // Valor desde el paraetro del filtro.
    private Collection<Object> paramValue;
    
    
    /**
     * Constructor 'NOT IN'
     * 
     * @param paramName
     * @param paramValue
     */
    public QueryFilterNotIn(String paramName, Collection<Object> paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }
    
    
    /**
     * Obtener el nombre del parametro.
     * 
     * @return
     */
    public String getParamName() {
        return paramName;
    }
    
    
    /**
     * Obtener el valor desde del parametro.
     * 
     * @return
     */
    public Collection<Object> getParamValue() {
        return paramValue;
    }

}
