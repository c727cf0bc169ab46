package fr.brarator.sip.events;

import android.support.v4.app.Fragment;

/**
 * Events posted on EventBus by the fragments and received by DashboardActivity.
 */
public class ApplicationEvents {

    /**
     * Asks the dashboard to show a title, given as a string resource id.
     */
    public static class ChangeTabTitle {
        public final int title;

        public ChangeTabTitle(int title) {
            this.title = title;
        }
    }

    /**
     * Asks the dashboard to show a fragment in place of the current one.
     */
    public static class ChangeFragment {
        public final Fragment fragment;

        public ChangeFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}
