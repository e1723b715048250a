package com.cynoro.util.utils;

/**
 * 
 * # Functionality: Contains util methods for handling strings.
 *
 */
public class StringUtils {

	/**
	 * Finds out if a string is empty or null.
	 * @param str1 String to verify.
	 * @return True if the string is empty or null.
	 */
	public static boolean emptyOrNull(String str1){
		
		if(str1==null) return true;
		// A string of only whitespace is not empty.
		return str1.equals("");
	}
	
	
	/**
	 * Transforms a String into a shorter one,
	 * counting uppercase characters as wider than the rest
	 * @param str String to cut
	 * @param n Number of characters to put into the resulting
	 * 		abbreviated string and adding "..."
	 * @return String with length smaller or equal to n
	 */
	public static String cut(String str, int n) {
		// Each uppercase letter among the first n characters takes 0.6 off the length. For
		// example, "HelloWorldAgain" with n 10 has two, so n becomes 8 and the result is
		// "HelloWor...".
		final double UPPERCASE_FACTOR = 0.6;
		double tmp = n;
		
		for (int i=0;str != null && i<n && i<str.length();i++)
			if (Character.isUpperCase(str.charAt(i)))
				tmp = tmp - UPPERCASE_FACTOR;
		n = (int) Math.floor(tmp);
		
		// A string shorter than the reduced n comes back unchanged. Otherwise "..." is added after
		// the cut.
		if (str == null || str.length() < n)
			return str;
		else
			return str.substring(0,n).trim()+"...";
	}
	
	
	/**
	 * Compares two strings, accepting that one of the strings can be null
	 * @param a Normal or null string
	 * @param b Normal or null string
	 * @return True if both strings are equal
	 */
	public static boolean assertEquals(String a, String b) {
		return a==null? b==null: a.equals(b);
	}
}
