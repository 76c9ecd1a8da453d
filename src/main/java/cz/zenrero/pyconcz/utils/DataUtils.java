/*
 * Completes the schedule's dates, which carry no year, for display; the year comes from the device
 * clock on each call.
 */
package cz.zenrero.pyconcz.utils;

import java.util.Calendar;

public class DataUtils {

    /**
     * Appends the current year to a "d.M" date, as the schedule's dates carry no year: "28.10"
     * gives "28.10.2016" in 2016. A null date gives "".
     */
    public static String addYearToDate(String date) {
        return date == null ? "" : date + "." + Calendar.getInstance().get(Calendar.YEAR);
    }
}
