/*
 * Splits schedule strings such as "14:30" or "12.11" into numbers through one shared parse helper,
 * which yields DEFAULT_VALUE on bad input, and builds Calendar objects from those numbers or from
 * the current time.
 */
package cz.zenrero.pyconcz.utils;

import android.util.Log;

import java.util.Calendar;

public class ItemTimeUtils {

    private static final String LOG_TAG = "ItemTimeUtils";

    public static final int DEFAULT_VALUE = -1;

    public static final int LECTURE_DEFAULT_LENGTH = 30;

    public static int getHoursFromTime(String time) {
        return parseNumber(time, 0, ":");
    }

    public static int getMinutesFromTime(String time) {
        return parseNumber(time, 1, ":");
    }

    public static int getDayOfMonthFromDate(String date) {
        // The dot is escaped because split takes a regular expression, so "12.11" gives 12.
        return parseNumber(date, 0, "\\.");
    }

    public static int getMonthFromDate(String date) {
        return parseNumber(date, 1, "\\.");
    }

    public static Calendar getCalendarInstance(int day, int month, int hours, int minutes) {
        // Fields left unset, such as year and seconds, keep the current time's values.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        // Calendar.MONTH counts from zero, so the value is stored as given and 11 means December.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, minutes);
        return c;
    }

    public static Calendar getCurrentDateCalendar() {
        Calendar currentC = Calendar.getInstance();
        // HOUR runs 0 to 11, so 12 is added in the afternoon; 3 PM becomes 15 for HOUR_OF_DAY.
        int hours = currentC.get(Calendar.HOUR);
        int amPm = currentC.get(Calendar.AM_PM);
        if (amPm == Calendar.PM) {
            hours += 12;
        }
        currentC.set(Calendar.HOUR_OF_DAY, hours);
        return currentC;
    }

    // Returns DEFAULT_VALUE when the input is empty or the requested token can't be parsed.
    private static int parseNumber(String input, int index, String delimiter) {
        int number = DEFAULT_VALUE;
        if (input != null && !input.isEmpty()) {
            try {
                // Input without the delimiter yields one token, so "14" with index 1 throws and
                // falls back to DEFAULT_VALUE.
                String[] tokens = input.split(delimiter);
                number =  Integer.valueOf(tokens[index]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                Log.e(LOG_TAG, "It was unable to parse value for '" + input + "'.", e);
            }
        }
        return number;
    }
}
