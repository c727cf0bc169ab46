package fr.brarator.sip.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fr.brarator.sip.R;
import fr.brarator.sip.events.ApplicationEvents;
import fr.brarator.sip.fragments.ContratDetailFragment_;
import fr.brarator.sip.utils.BraratorLocataireManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The screen shown after sign-in: it opens on the contract screen and swaps in the fragments
 * that are asked for with ApplicationEvents.ChangeFragment. Back returns to the one before.
 */
@EActivity(R.layout.activity_dashboard)
public class DashboardActivity extends AppCompatActivity {

    /**
     * Class name of the fragment opened last, read by ContratDetailFragment when it is shown
     * again. Null until a fragment is opened.
     */
    public static String className;

    @AfterViews
    public void afterViews() {
        // Registered before the first fragment is added, so its ChangeTabTitle arrives.
        EventBus.getDefault().register(this);
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            className = null;
            Bundle arguments = new Bundle();
            arguments.putString("spinnerPosition",
                    String.valueOf(BraratorLocataireManager.getInstance().getContractPosition()));
            ContratDetailFragment_ fragment = new ContratDetailFragment_();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Subscribe
    public void onChangeTabTitle(ApplicationEvents.ChangeTabTitle event) {
        setTitle(event.title);
    }

    @Subscribe
    public void onChangeFragment(ApplicationEvents.ChangeFragment event) {
        className = event.fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, event.fragment)
                .addToBackStack(className)
                .commit();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
