package com.cynoro.util.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public final class ChecksumUtils {

	/**
	 * Keys are file paths with the starting directory removed. A path that is not a directory
	 * gives an empty map, and a file that cannot be read is left out.
	 */
	public static Map<String,Checksum> getChecksum(String directoryPath, Set<String> excludesPath){
		Map<String, Checksum> checksumMap = new HashMap<String, Checksum>();

		getChecksumRecursive(directoryPath, directoryPath, excludesPath, checksumMap);

		return checksumMap;
	}

	private static void getChecksumRecursive(String initDirectoryPath, String directoryPath, Set<String> excludesPath, Map<String, Checksum> checksumMap){
		File initDirectory = new File(directoryPath);
 		if(initDirectory.isDirectory()) {
            File[] directoryFiles = initDirectory.listFiles();
            File directoryFile;
            for( int i=0; i<directoryFiles.length; i++ ){
            	directoryFile = directoryFiles[i];
            	// Entries are matched as absolute paths, and an excluded directory is not
            	// descended into.
            	if (!excludesPath.contains(directoryFile.getAbsolutePath())) {
	            	if (directoryFile.isDirectory()) {
	            		getChecksumRecursive(initDirectoryPath, directoryFiles[i].getAbsolutePath(), excludesPath,checksumMap);
	            	} else {
	            		String path = directoryFiles[i].getAbsolutePath().substring(new File(initDirectoryPath).getAbsolutePath().length());
	            		Checksum checksum = getChecksum(directoryFiles[i].getAbsolutePath());
	            		if (checksum != null) {
	            			checksumMap.put(path, checksum);
	            		}
	            	}
            	}
            }
 		}
	}

	private static Checksum getChecksum(String filePath) {
		Checksum checksum = new CRC32();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new CheckedInputStream(new FileInputStream(filePath), checksum))))
        {
        	// Reading the whole stream updates the checksum
        	while (br.readLine()!=null) {
        		// Discarding this line does not change the result. The checksum is fed by the byte
        		// stream underneath, which the reader consumes whole before any decoding.
        		br.readLine();
        	}

            return checksum;
        }
        catch (FileNotFoundException fnf){
        	// A missing or unreadable file has no checksum, and is left out of the map.
        	return null;
        }
        catch (IOException ioe){
        	return null;
        }
	}

}
