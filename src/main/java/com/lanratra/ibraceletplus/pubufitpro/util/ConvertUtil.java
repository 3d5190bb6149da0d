package com.lanratra.ibraceletplus.pubufitpro.util;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;

import java.text.DecimalFormat;

/**
 * Steps to distance and calories, and the repeat days of an alarm.
 */
public class ConvertUtil {

    /**
     * Metres walked in step steps by someone height cm tall (a stride is HEIGHT2STRIDE of the height).
     */
    public static float getDistance(int step, float height) {
        return step * height * CommonAttributes.HEIGHT2STRIDE / 100f;
    }

    /**
     * Kilocalories burnt over distance metres at weight kg.
     */
    public static float getCalorie(float distance, float weight) {
        return weight * distance / 1000f * CommonAttributes.CALORIEQUOTE;
    }

    /**
     * Calories (cal, as the sport records keep them) as kilocalories with one decimal: 12345 gives "12.3".
     */
    public static String formatCalor(int calor) {
        return new DecimalFormat("0.0").format(calor / 1000f);
    }

    /**
     * The repeat days of a weekly code: bit 0 Monday ... bit 6 Sunday.
     */
    public static boolean[] getWeekArray(int weekly) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < days.length; i++) {
            days[i] = (weekly & (1 << i)) != 0;
        }
        return days;
    }

    /**
     * The weekly code of the ticked days (Monday first).
     */
    public static int getWeekCode(boolean[] days) {
        int weekly = 0;
        for (int i = 0; i < days.length && i < 7; i++) {
            if (days[i]) {
                weekly |= 1 << i;
            }
        }
        return weekly;
    }

    /**
     * The ticked days as text: week holds the day names Monday to Sunday, then "workdays" and
     * "every day", which stand for Monday to Friday and for all seven days.
     */
    public static String getWeekText(boolean[] days, String[] week) {
        int weekly = getWeekCode(days);
        if (weekly == 0x7f) {
            return week[8];
        }
        if (weekly == 0x1f) {
            return week[7];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((weekly & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(week[i]);
            }
        }
        return sb.toString();
    }
}
