/*
 * Converts SQLite "yyyy-MM-dd HH:mm:ss" strings to Dates and formats Dates for display, reading
 * times in the time zone given by the config's "timezone" key. Each method builds its own
 * formatter, so no SimpleDateFormat is shared between threads.
 */
package com.ixnelio.common.utils.date;

import android.content.Context;

import com.allerio.android.AlleRioApplication;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatter {
    public enum INPUT {
        SQLITE
    }

    public static TimeZone getDataTimeZone() {
        Context context = AlleRioApplication.getContext();
        // Uses "UTC" when the key is absent; TimeZone.getTimeZone returns GMT for an id it does
        // not recognise.
        return TimeZone.getTimeZone(DataStoreSingleton.getInstance(context).getConfig(context).getJson().optString("timezone", "UTC"));
    }

    /**
     * "2027-03-01 09:00:00" is read as 09:00 in the data time zone. Null input or an unparsable
     * string gives null.
     */
    public static Date fromSqlite(final String sqlDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(getDataTimeZone());
        try {
            return sqlDate == null ? null : format.parse(sqlDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDay(final Date date, final Locale locale) {
        // In an English locale this gives, for example, "Monday 1 March", shown in the data time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM", locale);
        format.setTimeZone(getDataTimeZone());
        return format.format(date);
    }

    public static String formatDayByRegionLocale(final Date date, final String localeCode) {
        // "en_GB" becomes "en-GB", because forLanguageTag expects hyphens.
        return formatDay(date, Locale.forLanguageTag(localeCode.replace('_', '-')));
    }

    public static String formatDayFromSqlite(final String sqlDate, final Locale locale) {
        return formatDay(fromSqlite(sqlDate), locale);
    }

    public static String formatMediumDateShortTime(final INPUT input, final String date, final boolean deviceTimeZone) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // The string is always parsed in the data zone; the flag only picks the zone it is
        // displayed in.
        format.setTimeZone(deviceTimeZone ? TimeZone.getDefault() : getDataTimeZone());
        return format.format(fromSqlite(date));
    }
}
