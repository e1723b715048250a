package com.cynoro.util.dao.query;

/**
 * Filtro 'IS NOT NULL'
 * 
 *
 */
public class QueryFilterIsNotNull extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String paramName;
    
    
    /**
     * Constructor 'IS NOT NULL'
     * 
     * @param paramName
     */
    public QueryFilterIsNotNull(String paramName) {
        this.paramName = paramName;
    }
    
    
    /**
     * Obtener el nombre del parametro.
     * 
     * @return
     */
    public String getParamName() {
        return paramName;
    }

}
