package com.cynoro.util.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * # Functionality: Contains utilities with dates.
 * 
 */
public class DateUtils {
	
	/**
	 * Finds out if the given dates are equal by year, month, day, hour, minute and second.
	 * @param c1
	 * @param c2
	 * @return True if both dates are equal.
	 */
	public static boolean equalDates(Calendar c1, Calendar c2){
		
		if(c1==null && c2==null) return true;
		if(c1==null && c2!=null) return false;
		if(c1!=null && c2==null) return false;
		else{
			// Fields are read in each calendar's own zone, so one instant held in two zones can
			// compare unequal. Milliseconds are ignored.
			return c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR) &&
					c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH) &&
					c1.get(Calendar.DAY_OF_MONTH)==c2.get(Calendar.DAY_OF_MONTH) &&
					c1.get(Calendar.HOUR_OF_DAY)==c2.get(Calendar.HOUR_OF_DAY) &&
					c1.get(Calendar.MINUTE)==c2.get(Calendar.MINUTE) &&
					c1.get(Calendar.SECOND)==c2.get(Calendar.SECOND);
		}
	}
        
    /**
	 * Finds out if the given dates are equal by year, month, day ignoring hour, minutes and seconds
	 * @param c1
	 * @param c2
	 * @return True if both dates are equal ignoring hour, minutes and seconds
	 */
    public static boolean equalDays(Calendar c1, Calendar c2){
		
		if(c1==null && c2==null) return true;
		if(c1==null && c2!=null) return false;
		if(c1!=null && c2==null) return false;
		else{
			// Same zone caveat as equalDates; the time of day is ignored.
			return c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR) &&
					c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH) &&
					c1.get(Calendar.DAY_OF_MONTH)==c2.get(Calendar.DAY_OF_MONTH);
		}
	}
	
	
	/**
	 * Formats a date as year, month name, day and 12-hour time.
	 * @param c
	 * @return The formatted date, or null if c is null.
	 */
	public static String toString(Calendar c){
		// Formats in the JVM default zone and locale. Five M letters give the full month name.
		if(c != null) return new SimpleDateFormat("yyyy.MMMMM.dd hh:mm aaa").format(c.getTime());
		else return null;
	}
	
	
	/**
	 * Converts a Calendar into a Long.
	 * @param c
	 * @return
	 */
	public static Long toMilliseconds(Calendar c){
		if(c != null) return c.getTimeInMillis();
		else return null;
	}
        
    /**
     * Converts a given weekday name into the Java equivalent.
     * Example: @value="FRIDAY" -> @Calendar.FRIDAY
     * @param s
     * @return
     */
    public static int weekDayToInt(String s, String languageCode){
    	if(s==null) return -1;
    	DateFormat df = new SimpleDateFormat("EEEE",new Locale(languageCode));
    	Calendar c = Calendar.getInstance();
    	int[] days = new int[]{Calendar.MONDAY,Calendar.TUESDAY,Calendar.WEDNESDAY,
    					Calendar.THURSDAY,Calendar.FRIDAY,Calendar.SATURDAY,
    					Calendar.SUNDAY};
    	boolean found = false;
    	// Compares case-insensitively with each full weekday name in the given language. For
    	// example, "friday" with "en" gives Calendar.FRIDAY; no match or null gives -1.
    	for(int i=0;i<days.length && !found;i++){
    		c.set(Calendar.DAY_OF_WEEK, days[i]);
			if(df.format(c.getTime()).toUpperCase().equals(s.toUpperCase()))
				return days[i];
    	}
    	return -1;
    }

    /**
     * Gets a String representing a weekday name.
     * @param languageCode Country language were to get the weekday name
     * @param i A weekday day number.
	 * @return A String that represents the weekday given value.
     */
    public static String weekDayToString(int i, String languageCode){
    	// i is a Calendar.DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday. Negative values give
    	// null.
    	if(i<0) return null;
    	DateFormat df = new SimpleDateFormat("EEEE",new Locale(languageCode));
    	Calendar c = Calendar.getInstance();
    	c.set(Calendar.DAY_OF_WEEK,i);
    	String s = df.format(c.getTime());
    	// Capitalizes only the first letter: "lunes" becomes "Lunes".
    	String prettyS = s.substring(0,1).toUpperCase()+s.substring(1,s.length());
    	return prettyS;
    }
        
    /**
     * Gets a String representing a month name.
     * @param i
	 * @return A String that represents a month from a given value.
     */
    public static String monthToString(int i, String languageCode){
    	SimpleDateFormat df = new SimpleDateFormat("MMMMM",new Locale(languageCode));
    	Calendar c = Calendar.getInstance();
    	// Avoids rolling over into the next month on days the target month lacks
    	c.set(Calendar.DAY_OF_MONTH,1);
    	// i is zero-based like Calendar.MONTH: 0 is January and 11 is December.
    	c.set(Calendar.MONTH,i);
    	String s = df.format(c.getTime());
    	String prettyS = s.substring(0,1).toUpperCase()+s.substring(1,s.length());
    	return prettyS;
    }

}
