package com.cynoro.util.dao.query;

/**
 * Filtro 'BETWEEN'
 * 
 *
 */
public class QueryFilterBetween extends QueryFilter {
	
	// Nombre del parametro del filtro.
	private String paramName;
	
	// Valor desde el paraetro del filtro.
	private Object paramValueFrom;
	
	// Valor hasta el parametro del filtro.
	private Object paramValueTo;
	
	
	/**
	 * Constructor 'BETWEEN'
	 * 
	 * @param paramName
	 * @param paramValueFrom
	 * @param paramValueTo
	 */
	public QueryFilterBetween(String paramName, Object paramValueFrom,
							  Object paramValueTo) {
		this.paramName = paramName;
		this.paramValueFrom = paramValueFrom;
		this.paramValueTo = paramValueTo;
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
	public Object getParamValueFrom() {
		return paramValueFrom;
	}
	
	
	/**
	 * Obtener el valor hasta del parametro.
	 * 
	 * @return
	 */
	public Object getParamValueTo() {
		return paramValueTo;
	}
	
}
