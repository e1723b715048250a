package com.cynoro.util.utils;

import com.cynoro.util.configuration.ConfigurationParametersManager;
import com.cynoro.util.exceptions.InternalErrorException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Functionality: Contains util functions for handling files from folders, etc.
 *
 */
public class FileUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

   /**
     * Checks if a specific file exists in the system.
     * 
     * @param filePath
     * @return True if the file exists.
     */
    public static boolean exists(String filePath){
        File result = new File(filePath);
        return result.exists();
    }
    
    /**
     * Creates a specific directory if it does not exist in the system.
     * 
     * @param dirPath
     */
    public static void createDir(String dirPath){
        File f = new File(dirPath);
        // mkdirs also creates missing parents. Its result is ignored, so a failure to create is
        // not reported.
        if(!f.exists()) f.mkdirs();
    }
    
    /**
     * Creates a new file with the given content.
     * 
     * @param data Bytes of data.
     * @param filePath Full file path.
     * @throws InternalErrorException
     */
    public static void createFile(byte[] data, String filePath) throws InternalErrorException{
    	// Replaces any existing file at that path. The stream is closed also after a failed write.
    	try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
    		fileOutputStream.write(data);
    	} catch (FileNotFoundException fnfe) {
    		throw new InternalErrorException(fnfe);
    	} catch (IOException e) {
			throw new InternalErrorException(e);
		}
    }
    
    /**
     * Removes the specified file.
     * 
     * @param filePath Full file path.
     */
    public static void removeFile(String filePath){
    	File f = new File(filePath);
    	// The result is ignored, so a missing file is not an error.
    	f.delete();
    }
    
    /**
     * Gets a array of bytes, from the stream, which represents the file to transform into and input stream.
     * @param inputStream The stream that keeps the file content. 
     * @return An array of bytes to return into a byte array form.
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream){
        
        // Returns null for a null stream or a read error. The stream is not closed here.
        if(inputStream != null){
            
            try{
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while((len = inputStream.read(buffer)) > -1) baos.write(buffer, 0, len);
                
                baos.flush();
                
                return baos.toByteArray();
                
            }catch(IOException ioe){
                logger.error("Error getting bytes from input stream: {}", ioe);
            }
        }
        
        return null;
    }
    
    /**
     * Gets a string that represents the real path of a resource file.
     * It uses the file name stored under the configuration parameter: propertyKey.
     * @param propertyKey - represents the key to search in the configuration
     * in order to know the file name.
     * @return 
     */
     public static String getFileName(String propertyKey) throws InternalErrorException{
        // Any failure, including a missing resource, is wrapped in InternalErrorException. getPath
        // returns the URL path, which may be percent-encoded and is not a file path for a resource
        // inside a jar.
        try{
	        /*
	         * Gets the file name stored under the parameter: propertyKey.
	         */
            String fileName = ConfigurationParametersManager.getParameter(propertyKey);
            // Looks up the resource with the name: fileName using the class loader of the FileUtils class.
            return FileUtils.class.getClassLoader().getResource(fileName).getPath();
        }catch(Exception e){
            throw new InternalErrorException(e);
        }
    }

    /**
     * Gets a string that represents the real path of file.
     * @param fileName 
     * @return 
     */
    public static String getPathFile(String fileName) throws InternalErrorException{
        // Same lookup as getFileName, but with the resource name given directly.
        try{
            // Looks up the resource with the name: fileName using the class loader of the FileUtils class.
            return FileUtils.class.getClassLoader().getResource(fileName).getPath();
        }catch(Exception e){
            throw new InternalErrorException(e);
        }
    }
    
}
