/*
 * Checks that VariableBoldButton and VariableBoldTexttView, built from a plain context, take the
 * very Typeface object returned by SipApplication.getFdiiableBoldFont, and that this font is not
 * the platform default.
 */
package fr.brarator.sip.views;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import fr.brarator.sip.SipApplication;
import fr.brarator.sip.views.button.VariableBoldButton;
import fr.brarator.sip.views.text.VariableBoldTexttView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoldViewsTest {

    @Test
    public void buttonAndTextViewUseTheAppsBoldFont() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface bold = SipApplication.getInstance().getFdiiableBoldFont();
        // Without this check, the identity checks below would also pass if both the views and the
        // app simply used the default face.
        assertNotSame(Typeface.DEFAULT, bold);
        // assertSame compares identity, so each view must reuse the shared instance rather than
        // load a font of its own.
        assertSame(bold, new VariableBoldButton(context).getTypeface());
        assertSame(bold, new VariableBoldTexttView(context).getTypeface());
    }
}
