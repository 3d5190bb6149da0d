package com.lanratra.ibraceletplus.pubufitpro.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day windows and the date and time texts the screens show.
 */
public class DateUtil {

    // the parts of a date and time in the order getDateString picks them: year ... second
    private static final String[] FIELDS = {"yyyy", "MM", "dd", "HH", "mm", "ss"};
    // what stands before each part after the first
    private static final String[] SEPARATORS = {"", "-", "-", " ", ":", ":"};

    /**
     * The start (00:00:00.000) of the day that lies days after the day of date.
     */
    public static Date getDateOffset(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The date with the parts first to last (0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second):
     * (0, 2) gives "2019-02-18", (1, 4) gives "02-18 09:05".
     */
    public static String getDateString(Date date, int first, int last) {
        StringBuilder pattern = new StringBuilder(FIELDS[first]);
        for (int i = first + 1; i <= last; i++) {
            pattern.append(SEPARATORS[i]).append(FIELDS[i]);
        }
        return new SimpleDateFormat(pattern.toString(), Locale.getDefault()).format(date);
    }

    /**
     * Year, month and day, as "2019-02-18".
     */
    public static String getDateYMD(Date date) {
        return getDateString(date, 0, 2);
    }

    /**
     * A count of minutes as hours and minutes, "07:05" for 425.
     */
    public static String getHM(int minutes) {
        return String.format(CommonAttributes.FORMAT_TIME_HM, minutes / 60, minutes % 60);
    }

    /**
     * The band's hour format for the chosen row of the time setting (0 the phone's setting,
     * 1 12-hour, 2 24-hour): 0 for 24-hour, 1 for 12-hour.
     */
    public static int getHourFormat(Context context, int index) {
        boolean b24 = index == 2 || (index == 0 && DateFormat.is24HourFormat(context));
        return b24 ? 0 : 1;
    }
}
