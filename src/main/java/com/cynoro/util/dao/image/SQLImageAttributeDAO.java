/*
 * DAO contract for ImageAttribute records looked up by String name.
 */
package com.cynoro.util.dao.image;

import com.cynoro.util.dao.SQLGenericDAO;

public interface SQLImageAttributeDAO extends
        SQLGenericDAO<String, /* name */
                ImageAttribute /* image */> {

}
