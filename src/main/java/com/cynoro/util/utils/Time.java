package com.cynoro.util.utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This class implements the Time data structure.
 * It works in the same way as the java.sql.Date but without taking the date
 * into account.
 * 
 */
public class Time implements Serializable {

	/**
	 * Version for Serialization
	 */
	private static final long serialVersionUID = 828747122237757228L;

	/**
	 * It stores an instance of the Calendar that represents the time hour, minute, second, etc.
	 */
	private Calendar time;

	/**
	 * Kept apart from the calendar; equals compares only these three fields.
	 */
	private int hour;
	private int minute;
	private int second;
	
	/**
	 * Creates an instance of the Time class, with the hour and minutes values given.
	 * The date is fixed to January 1st of year 1.
	 * @param hour Represents a time hour.
	 * @param minute Represents a time minutes.
	 */
	public Time(int hour, int minute){
		this.hour = hour;
		this.minute = minute;
		this.time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		this.time.clear();
		// Calendar is lenient by default, so out-of-range values roll over into the date instead
		// of failing.
		this.time.set(1, 0, 1, hour, minute);
	}

	/**
	 * Creates an instance of the Time class, with the hour, minutes and second values given.
	 * The date is fixed to January 1st of year 1.
	 * @param hour Represents a hour given.
	 * @param minute Represents a minute given.
	 * @param second Represents a second given.
	 */
	public Time(int hour, int minute, int second){
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		this.time.clear();
		this.time.set(1, 0, 1, hour, minute, second);
	}

	/**
	 * Creates a new instance of the Time class, from to a Calendar object.
	 * @param c A Calendar object.
	 */
	public Time(Calendar c){
		// Fields are read in c's own zone and stored as UTC, so the wall-clock time is kept, not
		// the instant.
		this(c.get(Calendar.HOUR_OF_DAY),
			 c.get(Calendar.MINUTE),
			 c.get(Calendar.SECOND));
	}
	
	/**
	 * Returns a Java Date object from this class.
	 * @return A date in the format of Java Date.
	 */
	public Date getDate(){ return this.time.getTime();}

	/**
	 * Returns the time value corresponding to the calendar attribute.
	 * @return Time in milliseconds. 
	 */
	public long getTime(){return this.time.getTimeInMillis();}

	
	public int getHour(){ return this.hour;}
	
	public int getMinute(){ return this.minute;}	
		
	public int getSecond(){ return this.second;}

	/**
	 * Inclusive at both ends. When start is not before finish, the window wraps past midnight:
	 * 22:00 to 02:00 contains 01:00, because 01:00 of the next day is checked too. Equal bounds
	 * cover the whole day.
	 */
	public boolean between(Time startTime, Time finishTime){

        
		// A copy, so moving it by a day leaves the caller's finishTime unchanged.
		Time finishTimeCopy = new Time(finishTime.time.get(Calendar.HOUR_OF_DAY), finishTime.time.get(Calendar.MINUTE), finishTime.time.get(Calendar.SECOND));
		if(!startTime.time.before(finishTimeCopy.time)) finishTimeCopy.time.add(Calendar.DATE,1);
		
        // Compares hours.
        if(!time.before(startTime.time) && !finishTimeCopy.time.before(time)){ 
                return true;
        }
        else{
            // Also checks next day hours.
            Time timeCopy = new Time(this.hour, this.minute, this.second);
            timeCopy.time.add(Calendar.DATE,1);
            return !timeCopy.time.before(startTime.time) && !finishTimeCopy.time.before(timeCopy.time);
        }
	}


	/**
	 * Returns the object of time from a given string.
	 * @param time Represents a time in a string format.
	 * @return An instance of the Time class, representing the date from the given string.
	 * @throws ParseException
	 */
	public static Time parseTime(String time) throws ParseException{

		StringTokenizer st;

		// Null gives null. Values are not range-checked and tokens after the seconds are ignored.
		// The error offset names the field that failed (1 hours, 2 minutes, 3 seconds), not a
		// character position.
		if(time != null){

			// Apparently, the only allowed separator is the ':'
			st = new StringTokenizer(time,":");

			// Parses the hours.
			if(st.hasMoreElements()){
				int hour;
				try{
					hour = Integer.parseInt(st.nextToken());
			    }catch(NumberFormatException nfe){throw new ParseException("Incorrect time format",1);}

				// Parses the minutes.
				if(st.hasMoreTokens()){
					int minutes;
					try{	
						minutes = Integer.parseInt(st.nextToken());
					}catch(NumberFormatException nfe){throw new ParseException("Incorrect time format",2);}
					int seconds;
					if(st.hasMoreTokens()){
						try{
							// The passed string may include the seconds also.
							seconds = Integer.parseInt(st.nextToken());
						}catch(NumberFormatException nfe){throw new ParseException("Incorrect time format",3);}
					}else{
					    // The passed string does not include the seconds.
					    seconds = 0;
					}
					return new Time(hour, minutes, seconds);
				}else{throw new ParseException("Incorrect time format",2);}
		    }else{throw new ParseException("Incorrect time format",1);}
	    }
        return null;
	}
        
        /**
         * Checks if  the objects are equal, attending to current values.
         * @param o
         * @return True if all attributes are the same.
         */
        @Override
        public boolean equals(Object o){
            if(o != null && o instanceof Time){
                Time time = (Time) o;
                return time.hour == this.hour &&
                    time.minute == this.minute &&
                    time.second == this.second;
            }else return false;
        }

        @Override
        public int hashCode(){
            return Objects.hash(this.hour, this.minute, this.second);
        }
        
        /**
         * Returns the time formatted as hours and minutes with the AM/PM marker.
         * @return
         */
        @Override
        public String toString(){
                // Seconds are not shown; the hour is on a 12-hour clock, read in the calendar's zone.
                SimpleDateFormat format = new SimpleDateFormat("h:mm a");
                format.setTimeZone(this.time.getTimeZone());
                return format.format(this.time.getTime());
        }
}
