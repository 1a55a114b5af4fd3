/*
 * Small static helpers used by the screens: short toasts, long snackbars, a connectivity check and
 * a parser that turns UTC timestamps into epoch milliseconds.
 */
package com.app.a121tv.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackView(String message, View snackView) {
        Snackbar.make(snackView, message, Snackbar.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the ConnectivityManager is missing, the method reports no network instead of
        // throwing.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // A network that exists but is still connecting also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * YouTube's UTC time, such as 2024-01-31T12:00:00Z, in milliseconds; 0 when it can't be read.
     */
    public static long timeStringtoMilis(String time) {
        // SimpleDateFormat is not thread-safe, so building one per call keeps concurrent callers
        // apart.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The trailing Z is matched as a literal character and not read as a zone, so the zone is
        // set to UTC by hand. A text with fractional seconds, such as 12:00:00.000Z, fails at the
        // dot and gives 0.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
