/*
 * When shown, records the contract index from "spinnerPosition" in the shared preference and in
 * BraratorLocataireManager, and posts a housing or parking title. It then fills the list with the
 * labels of the lease's housing or parking entries. Only "L" selects housing; any other LS value,
 * null included, gives parking.
 */
package fr.brarator.sip.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import fr.brarator.sip.R;
import fr.brarator.sip.adapters.RecyclerViewAdapter;
import fr.brarator.sip.events.ApplicationEvents;
import fr.brarator.sip.models.BailModel;
import fr.brarator.sip.models.ContractLeaseModel;
import fr.brarator.sip.utils.BraratorLocataireManager;
import fr.brarator.sip.utils.Tools;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Housing ("LS" = "L") or parking ("LS" = "S") screen of the contract at "spinnerPosition": it
 * lists the entries of the contract's lease, and keeps the position for ContratDetailFragment.
 */
@EFragment(R.layout.fragment_logement)
public class LogementFragment extends Fragment {

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    @FragmentArg("spinnerPosition")
    public String spinnerPosition;
    @FragmentArg("LS")
    public String LS;
    String MY_PREFERENCE = "my_preference";

    @AfterViews
    public void afterViews() {
        boolean logement = "L".equals(LS);
        // Same preference file and key as BillingFragment, so whichever of the two screens ran
        // last holds the index.
        getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString("spinnerPositionChange", spinnerPosition).apply();
        BraratorLocataireManager.getInstance().setContractPosition(Integer.parseInt(spinnerPosition));
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(logement ? R.string.Mob_housing : R.string.Mob_parking));

        // A null lease, or a null entry list, leaves the list empty instead of failing.
        ContractLeaseModel lease = Tools.getContractLease();
        List<BailModel> entries = lease == null ? null
                : logement ? lease.getLogementBailList() : lease.getStationnementBailList();
        // Labels are copied out in list order; in the tests, the second contract's parking entries
        // give two rows.
        String[] items = new String[entries == null ? 0 : entries.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = entries.get(i).getLibelle();
        }
        recycler_view.setAdapter(new RecyclerViewAdapter(items, getActivity()));
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
