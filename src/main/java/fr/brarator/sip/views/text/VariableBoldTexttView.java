/*
 * A TextView that applies the font from SipApplication.getFdiiableBoldFont() in all three
 * constructors, whether it is built in code or inflated from XML with or without a default style.
 */
package fr.brarator.sip.views.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.brarator.sip.SipApplication;

public class VariableBoldTexttView extends TextView {

    public VariableBoldTexttView(final Context context) {
        super(context);

        // The edit-mode check keeps the layout preview from reaching the application singleton for
        // the font.
        if(!isInEditMode()) {
            setTypeFace();
        }
    }

    public VariableBoldTexttView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            setTypeFace();
        }
    }

    public VariableBoldTexttView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if(!isInEditMode()) {
            setTypeFace();
        }
    }

    private void setTypeFace() {
        setTypeface(SipApplication.getInstance().getFdiiableBoldFont());
    }
}
