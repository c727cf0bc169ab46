/*
 * Plays a tenant after sign-in: signIn fills BraratorLocataireManager, then launch starts
 * DashboardActivity_ under Robolectric. It prints the title, the contracts with the chosen one
 * starred, and the rows of the contract screen. It then chooses the second contract and, for each
 * of the three rows, taps it, prints the screen that opens and goes back. DashboardActivityTest
 * reuses signIn, tapRow and rows.
 */
package fr.brarator.sip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.sip.activities.DashboardActivity_;
import fr.brarator.sip.models.BailModel;
import fr.brarator.sip.models.ContractLeaseModel;
import fr.brarator.sip.models.ContratModel;
import fr.brarator.sip.models.InsuranceModel;
import fr.brarator.sip.models.LocataireModel;
import fr.brarator.sip.utils.BraratorLocataireManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a tenant would see it after sign-in, and prints each screen:
 * mvn test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    /**
     * What sign-in hands the app: the tenant with two contracts, and the leases of each.
     */
    public static void signIn() {
        // The manager is a process-wide singleton, so each call overwrites whatever an earlier
        // test left there.
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        manager.setTenant(new LocataireModel(Arrays.asList(
                new ContratModel("C-1042", "Contrat C-1042 - 8 rue Pasteur, Lyon"),
                new ContratModel("C-2077", "Contrat C-2077 - 3 place Bellecour, Lyon"))));
        // Reset to the first contract because an earlier test may have left another index, and the
        // first screen reads it when it is created.
        manager.setContractPosition(0);
        // Leases are in contract order; the first contract has no parking entries and the second
        // has two, which the parking screen lists as two rows.
        manager.setContractLeaseModel(new ArrayList<>(Arrays.asList(
                new ContractLeaseModel(new InsuranceModel("C-1042"),
                        Arrays.asList(new BailModel("Studio, rez-de-chaussée")), Collections.<BailModel>emptyList()),
                new ContractLeaseModel(new InsuranceModel("C-2077"),
                        Arrays.asList(new BailModel("Appartement T3, 2e étage")),
                        Arrays.asList(new BailModel("Place de parking n° 14"), new BailModel("Box n° 3"))))));
    }

    /**
     * Taps a row of a list as a finger would: down, then up, on its middle.
     */
    public static void tapRow(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The middle of the row in list coordinates; for example, a row at left 0 with width 480
        // gives x = 240.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the click listener's gesture
        // detector reads the pair as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Fragment transactions committed by the tap run on the main looper; idling it puts the
        // new screen in place before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of a list's rows.
     */
    public static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        // Only laid-out children are read, so rows out of view are absent; rows A, B and C give "A
        // | B | C".
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(i == 0 ? "" : " | ").append(((TextView) list.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void launch() {
        signIn();
        ActivityController<DashboardActivity_> controller = Robolectric.buildActivity(DashboardActivity_.class).setup();
        DashboardActivity_ activity = controller.get();
        Spinner spinner = activity.findViewById(R.id.contratSpinner);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println((i == spinner.getSelectedItemPosition() ? " * " : "   ") + spinner.getItemAtPosition(i));
        }
        System.out.println("   rows: " + rows((RecyclerView) activity.findViewById(R.id.recycler_view)));

        System.out.println("-- the tenant chooses: " + spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        for (int row = 0; row < 3; row++) {
            // Looked up again on each pass, since going back rebuilds the contract screen's views.
            tapRow((RecyclerView) activity.findViewById(R.id.recycler_view), row);
            View screen = activity.findViewById(R.id.container);
            RecyclerView entries = screen.findViewById(R.id.recycler_view);
            // The housing and parking screens have a list; otherwise the billing label is printed.
            TextView billing = screen.findViewById(R.id.billing_contract);
            System.out.println("== " + activity.getSupportActionBar().getTitle() + ": "
                    + (entries != null ? rows(entries) : billing.getText()));
            // Pops the back-stack entry the tap added; idling then runs the pop.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // The old spinner belonged to the views torn down by the replace, so it is fetched
            // again.
            spinner = activity.findViewById(R.id.contratSpinner);
            System.out.println("<- back: " + activity.getSupportActionBar().getTitle() + ", " + spinner.getSelectedItem());
        }
        // Destroying the activity unregisters it from the default EventBus, so it receives no
        // events from later runs.
        controller.destroy();
    }
}
