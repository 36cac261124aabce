/*
 * Turns the gap between a moment captured at construction and an earlier Date into a short
 * relative phrase such as "45 mins ago" or "yesterday". The constructor builds GMT formatters and
 * fixes "now" by formatting the current time and parsing it back. getTimeAgo subtracts against
 * that fixed value, so one instance measures every date from the same instant. With a context, the
 * unit texts come from string resources; without one, built-in English texts are used. Both
 * branches share the same thresholds and integer division, which truncates every count.
 */
package com.welreno.app.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welreno.app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeAgo {

    /**
     * Millisecond sizes of the units; each larger one is built from the one before.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    String timeFromData;
    @Nullable
    Context context;
    SimpleDateFormat simpleDateFormat;
    SimpleDateFormat dateFormat;
    DateFormat timeFormat;
    Date dateTimeNow;
    String sDateTimeNow;
    String pastDate;
    /**
     * A week is 604,800,000 ms; the 14-day and 3.5-week checks and the week counts divide by it.
     */
    private final static int WEEKS_MILLIS = 7 * DAY_MILLIS;
    private final static int MONTHS_MILLIS = 4 * WEEKS_MILLIS;
    private final static int YEARS_MILLIS = 12 * MONTHS_MILLIS;

    public TimeAgo(Context context) {
        this.context = context;
        // 12-hour pattern with an AM/PM marker. Locale.US keeps the marker text the same whatever
        // the device language is, so the format and parse round trip below agrees.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);

        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        timeFormat = new SimpleDateFormat("h:mm aa");

        // All three formatters work in GMT, so formatting and then parsing now gives the same
        // instant whatever the device's zone is.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = new Date();
        // Formatting to whole seconds and parsing back drops the milliseconds of now. If parse
        // throws, dateTimeNow is left null.
        sDateTimeNow = simpleDateFormat.format(date);

        try {
            dateTimeNow = simpleDateFormat.parse(sDateTimeNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public TimeAgo locale(@NonNull Context context) {

        return this;
    }

    public TimeAgo with(@NonNull SimpleDateFormat formater) {
        this.simpleDateFormat = formater;
        // Expects a pattern whose date and time parts are separated by a space, such as
        // "yyyy-MM-dd HH:mm"; the first piece becomes dateFormat and the second timeFormat. A
        // pattern with no space gives a one-element array, and index 1 throws
        // ArrayIndexOutOfBoundsException. The new formatters use the default time zone, and
        // dateTimeNow is not recomputed.
        this.dateFormat = new SimpleDateFormat(formater.toPattern().split(" ")[0]);
        this.timeFormat = new SimpleDateFormat(formater.toPattern().split(" ")[1]);
        return this;
    }

    public String getTimeAgo(Date dateTimeBefore) {
        // Positive when dateTimeBefore lies before the captured now. For example, 2,700,000 ms (45
        // minutes) fails the first two checks, passes the 50-minute one and gives "45 mins ago".
        long converTime = dateTimeNow.getTime() - dateTimeBefore.getTime();
        String s = null;
        if (context == null) {
            // Without a context to read the string resources from, their English texts are used.

            if (converTime < MINUTE_MILLIS) {

                s = converTime / SECOND_MILLIS + " sec ago";
                // Any gap whose magnitude is under one second, including up to 999 ms in the
                // future, divides to 0 and is shown as 1 sec.
                if ((converTime / SECOND_MILLIS) == 0) {
                    s = 1 + " sec ago";
                }
                return s;
            } else if (converTime < 2 * MINUTE_MILLIS) {
                s = "a minute ago";
                return s;
            } else if (converTime < 50 * MINUTE_MILLIS) {
                s = (converTime / MINUTE_MILLIS) + " mins ago";
                return s;
            } else if (converTime < 90 * MINUTE_MILLIS) {
                s = "an hour ago";
                return s;
            } else if (converTime < 24 * HOUR_MILLIS) {
                // For example, 5.5 hours is 19,800,000 ms, and dividing by 3,600,000 gives 5, so
                // "5 hours ago".
                s = (converTime / HOUR_MILLIS) + " hours ago";
                return s;
            } else if (converTime < 48 * HOUR_MILLIS) {

                // Covers 24 up to 47 hours. Integer division makes 30 hours fall here rather than
                // read as 1 day.
                s = "yesterday";
                return s;
            } else if (converTime < 7 * DAY_MILLIS) {
                s = (converTime / DAY_MILLIS) + " days ago";
                return s;
            } else if (converTime < 14 * DAY_MILLIS) {
                // Between 7 and 14 days the quotient is always 1, so this branch always yields "1
                // week ago".
                long weeksAgo = converTime/WEEKS_MILLIS;
                if ((weeksAgo < 0)) {
                    s = "1" + " week ago";
                } else {
                    s = weeksAgo + " week ago";
                }
                return s;
            } else if (converTime < 3.5 * WEEKS_MILLIS) {
                // 3.5 weeks is 24.5 days. For example, 24 days gives 24 / 7 = 3, so "3 weeks ago".
                s = converTime / WEEKS_MILLIS + " weeks ago";
                return s;
            } else {

                // Beyond 3.5 weeks the count stays in weeks with no larger unit; 60 days gives 8
                // weeks ago.
                s = converTime / WEEKS_MILLIS + " weeks ago";
                return s;


            }
        } else {



            // Same thresholds as the English branch. Each resource text is appended directly after
            // the number, so any space between them has to be part of the resource string.
            if (converTime < MINUTE_MILLIS) {

                s = converTime / SECOND_MILLIS + context.getResources().getString(R.string.just_now);
                if ((converTime / SECOND_MILLIS) == 0) {
                    s = 1 + context.getResources().getString(R.string.just_now);
                }
                return s;
            } else if (converTime < 2 * MINUTE_MILLIS) {
                s = context.getResources().getString(R.string.a_min_ago);
                return s;
            } else if (converTime < 50 * MINUTE_MILLIS) {
                s = (converTime / MINUTE_MILLIS) + context.getString(R.string.mins_ago);
                return s;
            } else if (converTime < 90 * MINUTE_MILLIS) {
                s = context.getString(R.string.a_hour_ago);
                return s;
            } else if (converTime < 24 * HOUR_MILLIS) {
                s = (converTime / HOUR_MILLIS) + context.getString(R.string.hour_ago);
                return s;
            } else if (converTime < 48 * HOUR_MILLIS) {

                s = context.getString(R.string.aday);
                return s;
            } else if (converTime < 7 * DAY_MILLIS) {
                s = (converTime / DAY_MILLIS) + context.getString(R.string.days_ago);
                return s;
            } else if (converTime < 14 * DAY_MILLIS) {
                long weeksAgo = converTime/WEEKS_MILLIS;
                if ((weeksAgo < 0)) {
                    s = "1" + context.getString(R.string.week_ago);
                } else {
                    s = weeksAgo + context.getString(R.string.week_ago);
                }
                return s;
            } else if (converTime < 3.5 * WEEKS_MILLIS) {
                s = converTime / WEEKS_MILLIS + context.getString(R.string.weeks_ago);
                return s;
            } else {

                s = converTime / WEEKS_MILLIS + context.getString(R.string.weeks_ago);
                return s;


            }

        }

    }

}
