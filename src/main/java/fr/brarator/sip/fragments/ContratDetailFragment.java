/*
 * Builds a contract detail screen: a spinner listing the current tenant's contracts and a list of
 * menu entries read from the contratDetailList string array. Tapping entry 0 or 1 opens
 * LogementFragment_ with LS set to "L" or "S", entry 2 opens BillingFragment_, and each passes the
 * spinner's selected index as a string under "spinnerPosition" by posting a ChangeFragment event
 * on the default EventBus. Where the first selection comes from depends on the static
 * DashboardActivity.className: three known names read the saved "spinnerPositionChange"
 * preference, and anything else reads the fragment's arguments. onResume rebuilds the spinner
 * again when className names LogementFragment_.
 */
package fr.brarator.sip.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.brarator.sip.R;
import fr.brarator.sip.activities.DashboardActivity;
import fr.brarator.sip.adapters.RecyclerViewAdapter;
import fr.brarator.sip.events.ApplicationEvents;
import fr.brarator.sip.models.ContratModel;
import fr.brarator.sip.utils.BraratorLocataireManager;
import fr.brarator.sip.utils.RecyclerItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.list_layout_contrat)
public class ContratDetailFragment extends Fragment {

    /**
     * Static, so every instance and every click listener below refers to the single Spinner bound
     * most recently.
     */
    @ViewById(R.id.contratSpinner)
    public static Spinner contratSpinner;
    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    /**
     * Selected index as a decimal string, used by the last two branches of afterViews and written
     * again by their click handlers.
     */
    public String spinnerPosition;
    /**
     * Selected index as a decimal string, loaded from preferences by the first two branches and by
     * onResume, and updated by their click handlers; nothing in this class writes it back to the
     * preferences.
     */
    public String spinnerPositionChange;
    /**
     * Same letter the click handlers put under the LS key for the first menu entry; typeStat
     * matches the second.
     */
    public String typeLog = "L";
    public String typeStat = "S";
    /**
     * Name of the private SharedPreferences file that holds the saved "spinnerPositionChange"
     * index.
     */
    String MY_PREFERENCE = "my_preference";

    @AfterViews
    public void afterViews() {
        // Runs before any branch, so the tab title changes whatever className holds.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_contracts_title));
        // The null check comes first so that equals is never called on a null className; a null
        // value falls through to the arguments branch.
        if (DashboardActivity.className != null && DashboardActivity.className.equals("fr.brarator.sip.fragments.LogementFragment_")) {
            SharedPreferences preference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
            // The stored value must be a decimal integer string, because the empty default reaches
            // Integer.parseInt below and that throws NumberFormatException.
            spinnerPositionChange = preference.getString("spinnerPositionChange", "");

            // The adapter shows each ContratModel through its toString, so spinner indices follow
            // the order of the tenant's getContrats list.
            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(adp);
            // The index must lie within the contract list; a stored "1" with two contracts selects
            // the second one.
            contratSpinner.setSelection(Integer.parseInt(spinnerPositionChange));
            // The order of this array fixes which entry leads where, since the switch below works
            // only on positions 0, 1 and 2.
            String[] items = getResources().getStringArray(R.array.contratDetailList);
            RecyclerViewAdapter adapter;
            adapter = new RecyclerViewAdapter(items, getActivity());
            recycler_view.setAdapter(adapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            // Each call adds a new touch listener to recycler_view; onResume adds none, so
            // repeated afterViews calls would stack listeners.
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle arguments = new Bundle();
                    Fragment fragment;
                    // With contract index 2 selected, tapping entry 1 builds arguments
                    // {spinnerPosition: "2", LS: "S"} for a new LogementFragment_.
                    switch (position) {
                        case 0:
                            // The index is read at tap time, not load time, so a contract picked
                            // after the screen opened is what gets passed on.
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPositionChange);
                            arguments.putString("LS", "L");
                            fragment.setArguments(arguments);
                            break;
                        case 1:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPositionChange);
                            arguments.putString("LS", "S");
                            fragment.setArguments(arguments);
                            break;
                        case 2:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            // The billing screen receives only the contract index and no LS key.
                            fragment = new BillingFragment_();
                            arguments.putString("spinnerPosition", spinnerPositionChange);
                            fragment.setArguments(arguments);
                            break;
                        default:
                            // Any position beyond 2 leaves fragment null, and the check below then
                            // posts nothing.
                            fragment = null;
                    }
                    if (fragment != null) {
                        // The fragment switch itself is left to whichever EventBus subscriber
                        // handles ChangeFragment.
                        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
                    }
                }
            }));
        } else if (DashboardActivity.className != null && DashboardActivity.className.equals("fr.brarator.sip.fragments.BillingFragment_")) {
            SharedPreferences preference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
            spinnerPositionChange = preference.getString("spinnerPositionChange", "");

            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(adp);
            contratSpinner.setSelection(Integer.parseInt(spinnerPositionChange));
            String[] items = getResources().getStringArray(R.array.contratDetailList);
            RecyclerViewAdapter adapter;
            adapter = new RecyclerViewAdapter(items, getActivity());
            recycler_view.setAdapter(adapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle arguments = new Bundle();
                    Fragment fragment;
                    switch (position) {
                        case 0:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPositionChange);
                            arguments.putString("LS", "L");
                            fragment.setArguments(arguments);
                            break;
                        case 1:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPositionChange);
                            arguments.putString("LS", "S");
                            fragment.setArguments(arguments);
                            break;
                        case 2:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new BillingFragment_();
                            arguments.putString("spinnerPosition", spinnerPositionChange);
                            fragment.setArguments(arguments);
                            break;
                        default:
                            fragment = null;
                    }
                    if (fragment != null) {
                        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
                    }
                }
            }));
        } else if (DashboardActivity.className != null && DashboardActivity.className.equals("fr.brarator.sip.fragments.ContratDetailFragment_")) {
            // Logs at error level the class name that chose this branch.
            Log.e("className", DashboardActivity.className);
            SharedPreferences preference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
            // The default is the current spinnerPositionChange field, which is still null on a new
            // instance unless the preference exists; Integer.parseInt(null) then throws
            // NumberFormatException.
            spinnerPosition = preference.getString("spinnerPositionChange", spinnerPositionChange);
            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // In this branch and the next, the handlers write spinnerPosition rather than
            // spinnerPositionChange.
            contratSpinner.setAdapter(adp);
            spinnerConfigMethod();
            // The spinner adapter must be set before setSelection, otherwise there are no items to
            // select.
            contratSpinner.setSelection(Integer.parseInt(spinnerPosition));
            String[] items = getResources().getStringArray(R.array.contratDetailList);
            RecyclerViewAdapter adapter;
            adapter = new RecyclerViewAdapter(items, getActivity());
            recycler_view.setAdapter(adapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle arguments = new Bundle();
                    Fragment fragment;
                    switch (position) {
                        case 0:
                            // Reusing the field means a later afterViews or onResume in this
                            // instance sees the last index that was tapped through.
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPosition);
                            arguments.putString("LS", "L");
                            fragment.setArguments(arguments);
                            break;
                        case 1:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPosition);
                            arguments.putString("LS", "S");
                            fragment.setArguments(arguments);
                            break;
                        case 2:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new BillingFragment_();
                            arguments.putString("spinnerPosition", spinnerPosition);
                            fragment.setArguments(arguments);
                            break;
                        default:
                            fragment = null;
                    }
                    if (fragment != null) {
                        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
                    }
                }
            }));
        } else {
            // Reached for any other className, including null; here the index comes only from the
            // fragment's arguments and not from preferences.
            Bundle arguments = getArguments();
            if (arguments != null) {
                // With no arguments, spinnerPosition keeps its earlier value, which is null on a
                // new instance, so the caller must put a numeric "spinnerPosition" string in the
                // Bundle.
                spinnerPosition = arguments.getString("spinnerPosition");
            }
            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(adp);
            spinnerConfigMethod();
            // For example, arguments holding "0" select the first contract.
            contratSpinner.setSelection(Integer.parseInt(spinnerPosition));
            String[] items = getResources().getStringArray(R.array.contratDetailList);
            RecyclerViewAdapter adapter;
            adapter = new RecyclerViewAdapter(items, getActivity());
            recycler_view.setAdapter(adapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle arguments = new Bundle();
                    Fragment fragment;
                    switch (position) {
                        case 0:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPosition);
                            arguments.putString("LS", "L");
                            fragment.setArguments(arguments);
                            break;
                        case 1:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new LogementFragment_();
                            arguments.putString("spinnerPosition", spinnerPosition);
                            arguments.putString("LS", "S");
                            fragment.setArguments(arguments);
                            break;
                        case 2:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            fragment = new BillingFragment_();
                            arguments.putString("spinnerPosition", spinnerPosition);
                            fragment.setArguments(arguments);
                            break;
                        default:
                            fragment = null;
                    }
                    if (fragment != null) {
                        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
                    }
                }
            }));
        }
    }

    private void spinnerConfigMethod() {

    }

    /**
     * Re-applies the saved contract index each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        // Only the LogementFragment_ case is handled here; for the other class names the spinner
        // keeps whatever afterViews or the user left it on.
        if (DashboardActivity.className != null && DashboardActivity.className.equals("fr.brarator.sip.fragments.LogementFragment_")) {
            SharedPreferences preference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
            // The same empty-default rule as in afterViews applies, since this value is parsed
            // below.
            spinnerPositionChange = preference.getString("spinnerPositionChange", "");

            ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Replaces the adapter with a fresh one built from the current contract list, so
            // contracts changed in the manager since afterViews show up.
            contratSpinner.setAdapter(adp);
            // This overrides any selection made since afterViews with the stored index, for
            // instance back to "0" even if the user had picked the third contract.
            contratSpinner.setSelection(Integer.parseInt(spinnerPositionChange));
        }
        // The superclass call comes after the spinner work; Fragment requires it, and it throws
        // SuperNotCalledException if omitted.
        super.onResume();
    }
}
