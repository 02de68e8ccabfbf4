/*
 * Turns touches on a RecyclerView into item clicks. Events reach the gesture detector only while a
 * child lies under the pointer and a callback is set. When the detector reports a single tap, the
 * callback gets that child and its layout position.
 */
package com.drameria.core.touch;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on RecyclerView children to an {@link ItemClickCallback}.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private ItemClickCallback listener;
    GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, ItemClickCallback listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView!=null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildLayoutPosition(childView));
        }
        // Returning false never claims the gesture, so scrolling and the children still receive
        // every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
