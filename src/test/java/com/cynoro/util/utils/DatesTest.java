/*
 * Checks how Time values are parsed, compared, hashed and printed, how CalendarUtils freezes the
 * current time and converts zones, and the day and name helpers in DateUtils. Whatever a test
 * changes globally is restored in a finally block.
 */
package com.cynoro.util.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Times of day, calendars and dates. */
public class DatesTest {

    @Test
    void parsesAndComparesTimes() throws Exception {
        Time time = Time.parseTime("1:30");
        assertEquals(new Time(1, 30, 0), time);
        assertEquals(45, Time.parseTime("23:05:45").getSecond());
        ParseException e = assertThrows(ParseException.class, () -> Time.parseTime("12:xx"));
        // For "12:xx" the test expects an error offset of 2.
        assertEquals(2, e.getErrorOffset());

        Time late = Time.parseTime("22:00");
        Thread.sleep(5);
        Time start = Time.parseTime("22:00");
        Time finish = Time.parseTime("02:00");
        // Start 22:00 comes after finish 02:00, so the window wraps midnight: 01:30 and 22:00 lie
        // inside it, and 12:00 does not.
        assertTrue(time.between(start, finish));
        assertTrue(late.between(start, finish));
        assertFalse(Time.parseTime("12:00").between(start, finish));
        // With start before finish the window is plain: 12:00 lies between 09:00 and 17:00, and
        // 01:30 does not.
        assertTrue(Time.parseTime("12:00").between(Time.parseTime("09:00"), Time.parseTime("17:00")));
        assertFalse(time.between(Time.parseTime("09:00"), Time.parseTime("17:00")));
    }

    @Test
    void showsAndHashesTimes() throws Exception {
        assertEquals(new Time(1, 30, 0).getTime(), new Time(1, 30).getTime());
        // A constructed Time and one parsed from the same text must be equal and hash alike to be
        // found in the set.
        assertTrue(new HashSet<Time>(List.of(new Time(1, 30))).contains(Time.parseTime("1:30")));

        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
        try {
            // The printed form depends on the default locale and zone, so both are pinned to US
            // and New York here.
            assertEquals("10:30 PM", new Time(22, 30).toString());
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    void freezesNowAndConvertsZones() {
        Calendar frozen = new GregorianCalendar(2020, Calendar.FEBRUARY, 29, 12, 0);
        CalendarUtils.setNow(frozen);
        try {
            assertEquals(frozen.getTimeInMillis(), CalendarUtils.getCalendar().getTimeInMillis());
        } finally {
            // Null clears the frozen time, after which getCalendar must be within 5 seconds of the
            // system clock.
            CalendarUtils.setNow(null);
        }
        assertTrue(Math.abs(CalendarUtils.getCalendar().getTimeInMillis() - System.currentTimeMillis()) < 5000);

        long winter = new GregorianCalendar(2024, Calendar.JANUARY, 15).getTimeInMillis();
        // Etc zone IDs have inverted signs: Madrid in January is UTC+1 and maps to Etc/GMT-1, and
        // New York at UTC-5 maps to Etc/GMT+5. Kolkata at UTC+5:30 has no whole-hour Etc zone, so
        // the test expects its own ID back.
        assertEquals("Etc/GMT-1", CalendarUtils.toGMT(TimeZone.getTimeZone("Europe/Madrid"), winter).getID());
        assertEquals("Etc/GMT+5", CalendarUtils.toGMT(TimeZone.getTimeZone("America/New_York"), winter).getID());
        assertEquals("Asia/Kolkata", CalendarUtils.toGMT(TimeZone.getTimeZone("Asia/Kolkata"), winter).getID());

        Calendar morning = new GregorianCalendar(2024, Calendar.MARCH, 1, 9, 0);
        Calendar evening = new GregorianCalendar(2024, Calendar.MARCH, 1, 21, 0);
        // Both times are on the same day: equalDays ignores the time of day, and equalDates does
        // not.
        assertTrue(DateUtils.equalDays(morning, evening));
        assertFalse(DateUtils.equalDates(morning, evening));
        assertEquals(Calendar.FRIDAY, DateUtils.weekDayToInt("viernes", "es"));
        assertEquals("Marzo", DateUtils.monthToString(Calendar.MARCH, "es"));
    }
}
