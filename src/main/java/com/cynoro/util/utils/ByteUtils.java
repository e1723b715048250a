package com.cynoro.util.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * # Functionality:  Utilities for handling bytes.
 *
 */

public class ByteUtils {

    public ByteUtils(){

    }

    /**
     * Returns a byte as an int converting the unsigned bytes to ints.
     */
    public static int unsignedByteToInt(byte b) {
        // Masking undoes sign extension: (byte)0xF0 is -16 and becomes 240.
        return b & 0xFF;
    }

    /**
     * Returns a string representation of a byte as an int
     * converting the unsigned bytes to ints.
     * Example: byte -> return ( Integer.toString( (int) b & 0xFF ) )
     */
    public static String toString(byte b){
	int i = b & 0xFF;
        return Integer.toString(i);
    }

    /**
     * Returns a string representation of a byte as an int in hex
     * converting the unsigned bytes to ints.
     * Example: byte -> return ( Integer.toHexString( (int) b & 0xFF ) )
     */
    public static String byteToHex(byte b){
	int i = b & 0xFF;
	// No zero padding: 0x0A gives "a", not "0a".
	return Integer.toHexString(i);
    }

	/**
	 * Returns an array of bytes. Each position in the array contains the byte read from the stream.
	 * @param inputStream The stream from read the bytes.
	 * @return An array of bytes.
	 */
	public static byte[] getBytesFromInputStream(InputStream inputStream){

		// Stays null when the stream is null or a read fails. An empty stream gives an empty
		// array.
		byte[] bytes = null;

		if(inputStream != null){

        	// The stream is closed when the try ends, also after a failed read.
        	try(inputStream){

        		Collection<Integer> bytesCollection = new ArrayList<Integer>(); // Stores the input stream bytes.
        		int aByte = -1; // Stores each byte.

        		// Reads all the bytes, while the data be available.
        		while((aByte = inputStream.read())!=-1) bytesCollection.add(aByte);

        		bytes = new byte[bytesCollection.size()]; // Instantiates the array of bytes with the number of bytes read.
  
        		int j = 0;

        		// Passes the bytes to the return value.
        		for(Integer b : bytesCollection){
        			// read returns 0..255, so narrowing back restores the original byte: 240
        			// becomes -16 again.
        			byte theByte = b.byteValue(); // Converts Integer to byte.
        			bytes [j] = theByte;
        			j++;
        		}

        	}catch(IOException e){e.printStackTrace();}
		}

		return bytes;
	}
}
