package com.cynoro.util.dao.query;

/**
 * Porcion de la consulta: count registros a partir de startIndex (1 es el primero).
 * 
 *
 */
public class QueryPortion {
    
    // Indice del primer registro, empezando en 1.
    private int startIndex;
    
    // Numero de registros a obtener.
    private int count;
    
    
    public QueryPortion(int startIndex, int count) {
        this.startIndex = startIndex;
        this.count = count;
    }
    
    
    public int getStartIndex() {
        return startIndex;
    }
    
    
    public int getCount() {
        return count;
    }

}
