/*
 * When shown, records the contract index from its "spinnerPosition" argument in a shared
 * preference and in BraratorLocataireManager. It then asks the dashboard to title the screen as
 * billing and shows the label of that contract.
 */
package fr.brarator.sip.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import fr.brarator.sip.R;
import fr.brarator.sip.events.ApplicationEvents;
import fr.brarator.sip.utils.BraratorLocataireManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Billing screen of the contract at "spinnerPosition"; it keeps the position for
 * ContratDetailFragment.
 */
@EFragment(R.layout.fragment_billing)
public class BillingFragment extends Fragment {

    @ViewById(R.id.billing_contract)
    public TextView billing_contract;
    /**
     * A decimal index into the tenant's contracts, e.g. "1" for the second one; a value that
     * cannot be parsed makes parseInt throw.
     */
    @FragmentArg("spinnerPosition")
    public String spinnerPosition;
    String MY_PREFERENCE = "my_preference";

    @AfterViews
    public void afterViews() {
        // apply saves the index asynchronously under spinnerPositionChange, in the same preference
        // file LogementFragment writes to.
        getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString("spinnerPositionChange", spinnerPosition).apply();
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        manager.setContractPosition(Integer.parseInt(spinnerPosition));
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_billing));
        // The index must lie within the tenant's contract list; with "1" in the tests, this shows
        // the second contract's label through ContratModel.toString.
        billing_contract.setText(manager.getTenant().getContrats().get(manager.getContractPosition()).toString());
    }
}
