/*
 * Keeps one eagerly created instance. getInstance captures a static application context, and
 * isOnline reads it to query ConnectivityManager. showNetworkSnackBar is a separate static helper
 * that needs no instance.
 */
package fr.brarator.sip.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import fr.brarator.sip.R;

/**
 * This class checks the connectivity of the device.
 */
public class NetworkUtils {
    private static NetworkUtils instance = new NetworkUtils();
    ConnectivityManager connectivityManager;
    boolean connected = false;
    static Context context;


    /**
     * A null argument keeps the previously stored context, so at least one earlier call with a
     * real context is needed before isOnline can work.
     */
    public static NetworkUtils getInstance(Context ctx) {
        if (ctx != null)
            context = ctx.getApplicationContext();
        return instance;
    }


    /**
     * Returns true only when an active network is both available and connected. Any exception,
     * including one from a missing context, is logged and the last cached result is returned,
     * which is false before any success.
     */
    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;

        } catch (Exception e) {
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

    public static void showNetworkSnackBar(View aRootView)
    {
        Snackbar snackbar = Snackbar.make(aRootView,R.string.network_error, Snackbar.LENGTH_LONG);
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

}
