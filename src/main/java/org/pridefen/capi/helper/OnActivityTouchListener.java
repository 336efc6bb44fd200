/*
 * Callback interface through which an implementer receives a MotionEvent.
 */
package org.pridefen.capi.helper;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
