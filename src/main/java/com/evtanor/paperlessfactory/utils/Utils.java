/*
 * Static helpers for the version label, drawable tinting, date formatting, toasts and a
 * first-launch flag kept in Prefs. The date helpers accept epoch seconds or milliseconds and
 * ISO-like timestamps, and return an empty string when input is missing or invalid.
 */
package com.evtanor.paperlessfactory.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.ui.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

    @NonNull
    public static String getVersionName(@NonNull Context context) {
        String version;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For versionName 1.2 the result is "v1.2"; if the package lookup fails it falls back
            // to "v0.0".
            version = "v" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "v0.0";
        }

        return version;
    }

    public static void tintDrawable(Drawable drawable, @ColorRes int color) {
        // SRC_ATOP recolours only the non-transparent pixels, so the drawable keeps its shape.
        drawable.setColorFilter(App.get().getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    public static String dateLongToString(Long date, int dateStyle) {
        String dateStr = "";
        // Null, zero and negative values all give an empty string.
        if ((date != null) && (date > 0)) {

            // For example, 1500000000 has 10 digits and becomes 1500000000000 ms, while a 13-digit
            // millisecond value passes through unchanged.
            date = adjustDate(date);

            DateFormat fmt = DateFormat.getDateInstance(dateStyle);
            Date d = new Date(date);
            dateStr = fmt.format(d);
        }
        return dateStr;
    }


    // A 10-digit value is taken as seconds and converted to milliseconds
    private static Long adjustDate(Long date) {
        return (date.toString().length() == 10) ? date * 1000L : date;
    }

    public static void makeToast(String message) {
        Toast toast = Toast.makeText(App.get(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean runningFirstTime() {

        boolean firstTime = true;

        // The first call finds the flag unset, stores true and returns true; every later call
        // returns false.
        if (!Prefs.get().bool(Constants.PREFS_LAUNCHED_BEFORE)) {

            Prefs.get().put(Constants.PREFS_LAUNCHED_BEFORE, true);

        } else {

            firstTime = false;
        }

        return firstTime;
    }

    public static String timestampStringToString(String t) {
        String dateStr = "";
        if ((t != null) && (!t.isEmpty())) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
                // If parsing fails, the stack trace is printed and the empty string is returned.
                dateStr = fmt.format(sdf.parse(t));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateStr;
    }

    public static String formatDate(Date d) {
        String dateStr = "";
        if (d != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The date is formatted to the same pattern that timestampStringToString parses, so
            // both methods give one locale SHORT date style.
            dateStr = timestampStringToString(format.format(d));
        }
        return dateStr;
    }

    public static String convertToUTCString(Date date, String pattern) {
        Calendar myCalendar = Calendar.getInstance();

        myCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        myCalendar.setTime(date);

        Date localTime = myCalendar.getTime();

        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        // The UTC zone on the formatter, not the calendar, is what makes the output show UTC
        // wall-clock time; the calendar only passes the same instant through.
        fmt.setTimeZone(myCalendar.getTimeZone());

        return fmt.format(localTime);
    }

    public static int getColor(@ColorRes int color) {
        return ContextCompat.getColor(App.get().getApplicationContext(), color);
    }
}
