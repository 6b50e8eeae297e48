// Stand-in for the B4A runtime's DateTime keywords: ticks are milliseconds, formatted in the set time zone.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import anywheresoftware.b4a.BA;

public class DateTime {
    public static TimeZone zone = TimeZone.getDefault();
    private static String dateFormat;

    public static void setDateFormat(String pattern) {
        dateFormat = pattern;
    }

    public static void setTimeFormat(String pattern) {
        // this app formats no times
    }

    public static String Date(long ticks) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, BA.cul);
        format.setTimeZone(zone);
        return format.format(new Date(ticks));
    }

    public static void SetTimeZone(double hours) {
        zone = new SimpleTimeZone((int) (hours * 3600000), "");
    }

    public static long getNow() {
        return System.currentTimeMillis();
    }
}
