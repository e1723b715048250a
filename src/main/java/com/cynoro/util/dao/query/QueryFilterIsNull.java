package com.cynoro.util.dao.query;

/**
 * Filtro 'IS NULL'
 * 
 *
 */
public class QueryFilterIsNull extends QueryFilter {
    
    // Nombre del parametro del filtro.
    private String paramName;
    
    
    /**
     * Constructor 'IS NULL'
     * 
     * @param paramName
     */
    public QueryFilterIsNull(String paramName) {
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
