package com.cynoro.util.utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Defines tools and methods related to calendar operations and types.
 * 
 */
public class CalendarUtils {
	/**
	 * When set, every getCalendar() call reports this instant instead of the clock; null restores
	 * the real time.
	 */
	private static Calendar now = null;

	/**
	 * Gets the default time zone used in the operations with dates.
	 * @return The time zone identified by the ID "UTC".
	 */
	public static TimeZone getDefaultTimeZone(){return TimeZone.getTimeZone("UTC");}
		
	/**
	 * Sets an unchanging current date and time.
	 * @param c Calendar for today's date
	 */
	public static void setNow(Calendar c){
		// The reference is kept, and its time is read on each call, so later changes to c move the
		// frozen time.
		now=c;
	}
	
	/**
	 * Gets an instance for the calendar.
	 */
	public static Calendar getCalendar(){
		// A fresh UTC calendar on each call, so callers may change it freely.
		Calendar c = Calendar.getInstance(getDefaultTimeZone());

		if (now!=null){
			c.setTimeInMillis(now.getTimeInMillis());
		}
		
		return c;
	}
	
	/**
	 * Gets a instance of the interface Calendar from a String representation of the date.
	 * @param dateAsString Receives a String that represents a date.
	 * @param df Receives a Date Format.
	 * @return An instance of the interface Calendar.
	 */
	public static Calendar getCalendar(String dateAsString,DateFormat df){
        try{	        
	        // Null text or text that df cannot parse gives null. Parsing uses df's own time zone.
	        if(dateAsString == null) return null;
	        Date d = df.parse(dateAsString);
	        Calendar day = getCalendar();
	        day.setTime(d);
	        
	        return day;
        }catch(ParseException pe){return null;}
	}
	
	public static Calendar getCalendar(Timestamp timestamp){
		Calendar date = getCalendar();
		date.setTime(timestamp);
		return date;
	}
	
	/**
	 * Gets a Calendar object figured out from a timestamp given in milliseconds.
	 * @param milliseconds Long value corresponding to a timestamp in milliseconds 
	 * @return Calendar object figured out from given value.
	 */
	public static Calendar getCalendar(long milliseconds){
		Calendar date = getCalendar();
		date.setTimeInMillis(milliseconds);
		return date;
	}
	
	public static Calendar getCalendar(Calendar c){
		if (c!=null){
			// The copy is always in UTC, whatever zone c uses; null gives null.
			return getCalendar(c.getTimeInMillis());
		}
		else
			return null;
	}
	
	/**
	 * Gets a hour object from an string represeting a date.
	 * @param dateAsString Receives a String that represents a date.
	 * @param df Receives a Date Format.
	 * @return An instance of the class Time.
	 */
	public static Time getTime(String dateAsString,DateFormat df){
	        
        try{	        
	        if(dateAsString == null) return null;
	        Date d = df.parse(dateAsString);
	        Calendar day = getCalendar();
	        day.setTime(d);
	        // Only the hour, minute and second of the parsed instant, read in UTC, are kept.
	        return new Time(day);
        }
        catch(ParseException pe){return null;}
	}

	/**
	 * This method first converts the Calendar date to Timestamp and after sets it into the parameter index of the given PreparedStatement.
	 * @param preparedStatement
	 * @param i
	 * @param c
	 * @throws SQLException
	 */
	public static void setTimestamp(PreparedStatement preparedStatement, int i, Calendar c) throws SQLException{
		// Writes through a UTC calendar, matching getTimestamp, which reads through a UTC calendar
		// too.
		if(c == null) preparedStatement.setTimestamp(i, null);
		else preparedStatement.setTimestamp(i, new Timestamp(c.getTimeInMillis()),Calendar.getInstance(getDefaultTimeZone()));		
	}

	/**
	 * This method extracts from Resultset the corresponding value to the column, converts it to Calendar, and returns the value converted.
	 * @param i
	 * @param resultSet
	 * @return
	 * @throws SQLException
	 */
	public static Calendar getTimestamp(int i, ResultSet resultSet) throws SQLException{
		Timestamp t = resultSet.getTimestamp(i,Calendar.getInstance(getDefaultTimeZone()));
		if(t!=null) return getCalendar(t);
		return null;
	}      
	 
	/**
	 * Gets an string representation for a given date.
	 * @param c Represents a date given in the Calendar format.
	 * @param df Defines a specific format to get the String format for the date.
	 * @return A String that represents a Date.
	 */
	public static String getString(Calendar c,DateFormat df){
		// Output uses df's time zone, not c's. A null c throws NullPointerException.
		return df.format(c.getTime());
	}
        
    /**
	 * Finds out the equivalent TimeZone offset at GMT
	 * @param timeZone Initial time zone
	 * @return TimeZone (in GMT) resulting from the conversion
	 */
	public static TimeZone toGMT(TimeZone timeZone) {
		// Uses the real clock, not the instant set by setNow.
		return toGMT(timeZone, Calendar.getInstance().getTimeInMillis());
	}
	
    /**
	 * Finds out the equivalent TimeZone offset at GMT at a given instant
	 * @param timeZone Initial time zone
	 * @param nowMillis
	 * @return TimeZone (in GMT) resulting from the conversion
	 */
	public static TimeZone toGMT(TimeZone timeZone, long nowMillis) {
		TimeZone result = null;
		
		// Offsets that are not whole hours have no Etc/GMT name, so the zone is returned
		// unchanged.
		if(Math.abs(timeZone.getOffset(nowMillis)%(60*60*1000))!=0){
			// There is a shift with GMT in minutes or seconds
			return timeZone;
		}
		else{
			// The shift difference is hours
			long hours = timeZone.getOffset(nowMillis)/(60*60*1000);
			// Etc names invert the sign: +2 h (7200000 ms) gives "Etc/GMT-2" and -5 h gives
			// "Etc/GMT+5". The result is a fixed offset with no daylight saving.
			if(hours == 0) result = TimeZone.getTimeZone("Etc/GMT");
	        else result = TimeZone.getTimeZone("Etc/GMT"+(hours>0?"-":"+")+Math.abs(hours));
		}
		
  		return result;
	}
}
