package com.cynoro.util.dao.query;

/**
 * Consulta de paginacion por paginas (paginas -> df.page).
 * 
 *
 */
public class QueryPageByPage {
	
	// Pagina (1 es la primera pagina, 2 la segunda y asi sucesivamente.
	private int page;
	
	// Contador (la cantidad de elementos a recoger en cada paginacion).
	private int count;
	
	// Offset (la cantidad de elementos desde donde partir hacia delante).
	private int offset;
	
	
	/**
	 * Constructor por defecto.
	 * 
	 * @param page - Numero de pagina.
	 * @param count - Numero de registros a obtener por pagina.
	 */
	public QueryPageByPage(int page, int count) {
		this.page = page;
		this.count = count;
		this.offset = 0;
	}
	
	
	/**
	 * Constructor por defecto.
	 * 
	 * @param page - Numero de pagina.
	 * @param count - Numero de registros a obtener por pagina.
	 * @param offset - El desfase por si se pide un numero de pagina anteriores
	 * a los posibles (o el que sea mejor).
	 */
	public QueryPageByPage(int page, int count, int offset) {
		this.page = page;
		this.count = count;
		this.offset = offset;
	}
	
	
	/**
	 * Obtener el numero de pagina.
	 * 
	 * @return
	 */
	public int getPage() {
		return page;
	}
	
	
	/**
	 * Obtener el numero de registros por pagina.
	 * 
	 * @return
	 */
	public int getCount() {
		return count;
	}
	
	
	/**
	 * Obtenemos el offset.
	 * 
	 * @return
	 */
	public int getOffset() {
		return offset;
	}
	
	
	/**
	 * Obtener el indice a partir de donde recoger datos.
	 * 
	 * @return
	 */
	public int getIndex() {
		return (page - 1) * count + offset;
	}

}
