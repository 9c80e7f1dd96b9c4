/*
 * Robolectric shadow for AbsSpinner whose setSelection calls the real framework method directly,
 * so the listener fires on a later layout pass as it does on a device. Tests therefore idle the
 * looper after setSelection before reading its effect.
 */
package org.ralvatix.directionplatemaker;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's spinner reports setSelection to its listener at once; a phone does it at the next
 * layout, after the page has finished setting up. This shadow keeps the phone's order.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner spinner;

    @Implementation
    protected void setSelection(int position) {
        // @Direct runs AbsSpinner's own code and skips ShadowAbsSpinner's immediate callback.
        reflector(SpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
