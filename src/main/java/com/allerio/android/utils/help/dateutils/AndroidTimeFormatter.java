/*
 * Formats times of day in the device's 12- or 24-hour style for a given time zone. It accepts
 * either a Date or an SQLite-style date string, which TimeFormatter parses first.
 */
package com.allerio.android.utils.help.dateutils;

import android.content.Context;

import com.ixnelio.common.utils.date.TimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AndroidTimeFormatter {
    public static String doFormatTime(final Context context, final Date date, final TimeZone timeZone) {
        DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
        // The zone is set before formatting, so the time shows in the given zone rather than the
        // device default.
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String doFormatTime(final Context context, final String sqlDate, final TimeZone timeZone) {
        return doFormatTime(context, fromSqlDate(sqlDate), timeZone);
    }

    public static Date fromSqlDate(final String sqlDate) {
        return TimeFormatter.fromSqlite(sqlDate);
    }
}
