package com.cynoro.util.dao.query;

/**
 * Parametro para la ordenacion.
 * 
 *
 */
public class QuerySortBy {
		
	// Autonumericos de ordenacion.
	public static int DESC = 0;
	
	public static int ASC = 1;

	
	// Nombre del parametro.
	private String paramName;
	
	// Orden.
	private int order;
	
	
	/**
	 * Constructor por defecto.
	 * 
	 * @param paramName
	 * @param order
	 */
	public QuerySortBy(String paramName, int order) {
		this.paramName = paramName;
		this.order = order;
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
	 * Obtener el orden.
	 * 
	 * @return
	 */
	public int getOrder() {
		return order;
	}

}
