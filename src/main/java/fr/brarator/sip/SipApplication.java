package fr.brarator.sip;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application: one instance, reached by getInstance(), that holds the app's bold font.
 */
public class SipApplication extends Application {

    private static SipApplication instance;
    private Typeface fdiiableBoldFont;

    public static SipApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The bold font of the app's views, loaded once from the assets.
     */
    public Typeface getFdiiableBoldFont() {
        if (fdiiableBoldFont == null) {
            fdiiableBoldFont = Typeface.createFromAsset(getAssets(), "fonts/FdiiableBold.ttf");
        }
        return fdiiableBoldFont;
    }
}
