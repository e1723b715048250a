/*
 * Standard DAO for ImageAttribute with String keys, inheriting all behaviour from the generic
 * base.
 */
package com.cynoro.util.dao.image;

import com.cynoro.util.dao.IGSQLGenericDAO;

public class StandardSQLImageAttributeDAO extends
				IGSQLGenericDAO<String, /* name */
				ImageAttribute /* image */>
				implements
				SQLImageAttributeDAO {

	public StandardSQLImageAttributeDAO() {
		super(ImageAttribute.class);
	}

}
