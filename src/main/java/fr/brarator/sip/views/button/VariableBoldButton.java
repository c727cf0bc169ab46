/*
 * A Button that swaps its typeface for the bold font held by the SipApplication singleton in each
 * of its three constructors, so instances built in code or inflated from XML look the same.
 */
package fr.brarator.sip.views.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import fr.brarator.sip.SipApplication;

public class VariableBoldButton extends Button {

    public VariableBoldButton(final Context context) {
        super(context);

        // Skipped in the layout editor preview, so the preview does not rely on the running
        // application for the font.
        if(!isInEditMode()) {
            setTypeFace();
        }
    }

    public VariableBoldButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            setTypeFace();
        }
    }

    public VariableBoldButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if(!isInEditMode()) {
            setTypeFace();
        }
    }

    private void setTypeFace() {
        setTypeface(SipApplication.getInstance().getFdiiableBoldFont());
    }
}
