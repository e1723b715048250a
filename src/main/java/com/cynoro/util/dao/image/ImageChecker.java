package com.cynoro.util.dao.image;

import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.utils.FileUtils;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

public class ImageChecker {

    private String fileName;

    private static Map<String, ImageChecker> imageCheckers = new HashMap<String, ImageChecker>();


    private ImageChecker(String fileName) {
        this.fileName = fileName;
    }


    public static synchronized ImageChecker getInstance(String fileName) {
        if (!imageCheckers.containsKey(fileName)) {
            imageCheckers.put(fileName, new ImageChecker(fileName));
        }
        
        return imageCheckers.get(fileName);
    }


    /**
     * Compruebo si existe la imagen.
     * 
     * Si no existe en el directorio de salida, cojo el binario de base de datos y lo creo.
     * 
     * @param connection
     * @param path
     */
    public synchronized void checkImage(Connection connection, String path) throws InternalErrorException {
        String filePath = path + File.separator + fileName;
        if (!FileUtils.exists(filePath)) {
            SQLImageAttributeDAO sqlImageAttributeDAO = SQLImageAttributeDAOFactory
                    .getDAO();

            try {
                ImageAttribute imageAttribute = sqlImageAttributeDAO.findById(
                        connection, fileName);

                byte[] bytes = imageAttribute.getBytes();

                if (bytes != null)
                    FileUtils.createFile(bytes, filePath);
            } catch (InstanceNotFoundException e) {
                // do nothing...
            }
        }
    }


    /**
     * Borrar la imagen en la ruta especificada.
     * 
     * @param path
     */
    public void removeImage(String path) {
        FileUtils.removeFile(path + File.separator + fileName);
    }

}
