package com.cynoro.util.dao.query;

import java.util.Collection;

/**
 * Filtro 'IN'
 * 
 *
 */
public class QueryFilterIn extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String       paramName;
    
    // Valor desde el paraetro del filtro.
    private Collection<Object> paramValue;
    
    
    /**
     * Constructor 'IN'
     * 
     * @param paramName
     * @param paramValue
     */
    public QueryFilterIn(String paramName, Collection<Object> paramValue) {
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
