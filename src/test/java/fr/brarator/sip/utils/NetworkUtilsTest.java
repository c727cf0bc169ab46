/*
 * Checks NetworkUtils under Robolectric: isOnline follows the ConnectivityManager's active
 * network, and showNetworkSnackBar shows a snackbar holding the network_error string.
 */
package fr.brarator.sip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // The first check relies on the shadow's default active network counting as online;
        // setting it to null must turn the result false.
        assertTrue(NetworkUtils.getInstance(context).isOnline());
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.getInstance(context).isOnline());
    }

    @Test
    public void snackBarShowsTheNetworkError() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NetworkUtils.showNetworkSnackBar(activity.findViewById(android.R.id.content));
        // Runs the main looper's pending work so the snackbar view exists before its text is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // snackbar_text is the design support library's id for the snackbar's message view.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(fr.brarator.sip.R.string.network_error), text.getText().toString());
    }
}
