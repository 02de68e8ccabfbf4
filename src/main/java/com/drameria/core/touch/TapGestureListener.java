/*
 * Returning true on single tap up makes the detector flag taps, which triggers
 * RecyclerItemTouchListener's item click.
 */
package com.drameria.core.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerItemTouchListener owner;

    TapGestureListener(RecyclerItemTouchListener _owner) {
        owner = _owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
