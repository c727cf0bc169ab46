/*
 * Checks the dashboard as a tenant uses it, with the data from LaunchExample.signIn. It covers the
 * starting contract screen and its rows, the screen and arguments each row opens for the chosen
 * contract, and the titles and contents of those screens. It also checks that going back keeps the
 * contract last chosen. Each test gets a fresh activity; open and back wrap the tap and back steps
 * and run the main looper so that fragment changes have taken effect.
 */
package fr.brarator.sip.activities;

import static fr.brarator.sip.LaunchExample.rows;
import static fr.brarator.sip.LaunchExample.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.sip.LaunchExample;
import fr.brarator.sip.R;
import fr.brarator.sip.fragments.BillingFragment_;
import fr.brarator.sip.fragments.LogementFragment_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private ActivityController<DashboardActivity_> controller;
    private DashboardActivity_ activity;

    @Before
    public void start() {
        // Must come before setup, since the first screen reads the manager's contract position and
        // contracts when it is created.
        LaunchExample.signIn();
        controller = Robolectric.buildActivity(DashboardActivity_.class).setup();
        activity = controller.get();
    }

    @After
    public void destroy() {
        // Runs onDestroy, which unregisters the activity from the default EventBus, so events
        // posted in the next test reach only that test's activity.
        controller.destroy();
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.contratSpinner);
    }

    /** Chooses the second contract and taps a row of the contract screen. */
    private Fragment open(int row) {
        spinner().setSelection(1);
        tapRow((RecyclerView) activity.findViewById(R.id.recycler_view), row);
        // tapRow has already run the tap's replace, so this is the screen just opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void back() {
        activity.onBackPressed();
        // Idling runs the back-stack pop so the contract screen is back before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheContractScreen() {
        assertEquals("Mes contrats", activity.getSupportActionBar().getTitle());
        assertEquals(2, spinner().getCount());
        assertEquals("Contrat C-2077 - 3 place Bellecour, Lyon", spinner().getItemAtPosition(1).toString());
        assertEquals(0, spinner().getSelectedItemPosition());
        // These three rows, in this order, make open(0), open(1) and open(2) mean housing, parking
        // and billing.
        assertEquals("Mon logement | Mon stationnement | Ma facturation",
                rows((RecyclerView) activity.findViewById(R.id.recycler_view)));
    }

    @Test
    public void eachRowOpensItsScreenForTheChosenContract() {
        Fragment housing = open(0);
        assertEquals(LogementFragment_.class, housing.getClass());
        assertEquals("L", housing.getArguments().getString("LS"));
        // Arguments are strings, so the chosen index 1 arrives as "1".
        assertEquals("1", housing.getArguments().getString("spinnerPosition"));
        // Set by the dashboard's onChangeFragment from the class of the fragment it was handed.
        assertEquals(LogementFragment_.class.getName(), DashboardActivity.className);
        back();
        Fragment parking = open(1);
        assertEquals(LogementFragment_.class, parking.getClass());
        assertEquals("S", parking.getArguments().getString("LS"));
        back();
        Fragment billing = open(2);
        assertEquals(BillingFragment_.class, billing.getClass());
        assertEquals("1", billing.getArguments().getString("spinnerPosition"));
    }

    @Test
    public void housingAndParkingListTheContractsEntries() {
        // In signIn, the second contract has one housing entry and two parking entries.
        assertEquals("Appartement T3, 2e étage", rows(open(0).getView().findViewById(R.id.recycler_view)));
        assertEquals("Mon logement", activity.getSupportActionBar().getTitle());
        back();
        assertEquals("Place de parking n° 14 | Box n° 3", rows(open(1).getView().findViewById(R.id.recycler_view)));
        assertEquals("Mon stationnement", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void billingShowsTheChosenContract() {
        TextView contract = open(2).getView().findViewById(R.id.billing_contract);
        assertEquals("Contrat C-2077 - 3 place Bellecour, Lyon", contract.getText().toString());
        assertEquals("Ma facturation", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backShowsTheContractLastChosen() {
        open(0);
        back();
        assertEquals("Mes contrats", activity.getSupportActionBar().getTitle());
        // The housing screen stored index 1, and the contract screen comes back with that contract
        // selected instead of the first.
        assertEquals(1, spinner().getSelectedItemPosition());
        open(2);
        back();
        assertEquals(1, spinner().getSelectedItemPosition());
    }
}
