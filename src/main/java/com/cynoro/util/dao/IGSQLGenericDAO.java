/*
 * Inserts an entity and its linked rows through JDBC. create takes the table, column names and
 * values from the mapped metadata and stores I18N and image references first. It then builds one
 * INSERT over the id, plain, I18N and image columns, binds values in that order, and checks that
 * exactly one row was written. Afterwards it builds the result, inserts a child row when the
 * entity has child attributes, and notifies listeners. createCheckingDuplicates adds an id
 * existence check before create.
 */
package com.cynoro.util.dao;

import com.cynoro.util.dao.image.ImageAttribute;
import com.cynoro.util.exceptions.DuplicateInstanceException;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.sql.EntityIdentifierGenerator;
import com.cynoro.util.sql.EntityIdentifierGeneratorFactory;
import com.cynoro.util.sql.GeneralOperations;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Map;

public abstract class IGSQLGenericDAO<K, T> extends AbstractSQLGenericDAO<K, T> {

	public IGSQLGenericDAO(Class<T> entity) {
		
		super(entity);
	}
	
	@Override
	public T create(Connection connection, T t) throws InternalErrorException {
		
		String table = super.getTableName();
		
		Collection<String> attrNames = super.getAttributeNames();
		
		Collection<String> attrI18nNames = super.getI18nAttributeNames();
		
		Collection<String> attrImageNames = super.getImageAttributeNames();
		
		String idName = super.getIdColumnName();
		
		Map<String, Object> values = super.getAttributeValues(t);
		
		// This runs before the references are stored and before binding, so both see any file
		// names it rewrites in values.
		transformUniqueImageFileNames(attrImageNames, values);
		
		// This must precede the INSERT, which binds each I18NAttribute's getId() as the column
		// value.
		insertI18NReferences(connection, attrI18nNames, values);
		
		insertImageReferences(connection, attrImageNames, values);
		
		// With no plain attributes, no row is inserted here and the instance is built straight
		// from values.
		if (attrNames.size() > 0) {
			
			StringBuffer queryValues = new StringBuffer();
			
			StringBuffer query = new StringBuffer();
			query.append("INSERT INTO ").append(table).append(" (");
			queryValues.append("VALUES(");
			// The id column always comes first. With attrNames {id, name}, I18N {title} and image
			// {logo}, the query is INSERT INTO t (id,name,title,logo)VALUES(?,?,?,?). Columns and
			// placeholders balance only when attrNames contains the id column, since the loop
			// still adds its placeholder.
			query.append(idName).append(",");
			for (String attr: attrNames){
				if (!attr.equals(idName)){
					query.append(attr).append(",");
				} 
				queryValues.append("?,");
			}
			for (String attr:attrI18nNames) {
				query.append(attr).append(",");
				queryValues.append("?,");
			}
			
			for (String attr:attrImageNames) {
				query.append(attr).append(",");
				queryValues.append("?,");
			}
			// Drops the trailing comma left by the loops.
			query.deleteCharAt(query.lastIndexOf(","));
			query.append(")");
			queryValues.deleteCharAt(queryValues.lastIndexOf(","));
			queryValues.append(")");
				
			query.append(queryValues);
			
			Object id = values.get(idName);
			if (isTableIdAutogerated()) {
				EntityIdentifierGenerator entityIdentifierGenerator = EntityIdentifierGeneratorFactory.getGenerator();
				id = entityIdentifierGenerator.nextIdentifier(connection, table);
			} 
			
			PreparedStatement preparedStatement = null;
			try {
				preparedStatement = connection.prepareStatement(query.toString());
				int i = 1;
				// Binding order must match the column order built above: id, then plain, I18N and
				// image attributes.
				setValue (i++, idName, preparedStatement, id);				
				for (String attr: attrNames) {
					if (! attr.equals(idName)) {
						Object value = values.get(attr);
						setValue (i++, attr, preparedStatement, value);
						}
				}
				for (String attr: attrI18nNames) {
					I18NAttribute value = (I18NAttribute) values.get(attr);
					
					setValue (i++, attr, preparedStatement, value.getId());
				}
				for (String attr: attrImageNames) {
					
					ImageAttribute value = (ImageAttribute) values.get(attr);
					// A missing image or file name is stored as SQL NULL.
					if (value == null || value.getFileName() == null){
						preparedStatement.setNull(i++, Types.VARCHAR);   
					} else {
					setValue (i++, attr, preparedStatement, value.getFileName());
					}
				}
				int insertedRows = preparedStatement.executeUpdate();
				if (insertedRows == 0) {
					throw new SQLException ("Can not add row to table '" + table +"'");
				} else if (insertedRows > 1) {
					StringBuffer message = new StringBuffer();
					message.append("Duplicate row for "+idName+" = ").append(id).append(" in table '" + table + "'");
					throw new SQLException (message.toString());
				}
				// Writes the final id back, so createInstance and the child insert see it.
				values.put(idName, id);
				
			} catch (SQLException e) {
				throw new InternalErrorException(e, "Query: " + query);
			} finally {
				GeneralOperations.closeStatement(preparedStatement);
			}
	
		}
		
		T result = createInstance(connection, values);
		
		if (hasChildAttributes()) {
			
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) result.getClass();
			StandardSQLGenericDAO<K, T> childStandardSQLGenericDAO = new StandardSQLGenericDAO<K, T> (c);
			// With autogeneration off, the child row takes the id already in result instead of a
			// new one.
			childStandardSQLGenericDAO.setTableIdAutogerated(false);
			childStandardSQLGenericDAO.create(connection, result);
		}
		
		notifyCreate(result);
		
		return result;
	}
	
	@Override
	public T createCheckingDuplicates(Connection connection, T t) throws InternalErrorException, DuplicateInstanceException{

		String table = super.getTableName(); 
		
		String idName =  super.getIdColumnName();
		
		Map<String, Object> values = super.getAttributeValues(t);
		
		K id = (K) values.get(idName);
		// A null id skips the existence query and goes straight to create.
		if (values.get(idName) != null && exists(connection, id)) {
			throw new DuplicateInstanceException(values.get(idName), table);
		} else {
			return create (connection, t);
		}
	}

}
