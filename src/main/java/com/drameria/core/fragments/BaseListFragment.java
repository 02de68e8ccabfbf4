/*
 * On attach, passes this list fragment's "section_number" argument to the host MainActivity's
 * onSectionAttached.
 */
package com.drameria.core.fragments;

import android.app.Activity;
import androidx.fragment.app.ListFragment;
import android.util.Log;

import com.drameria.core.MainActivity;

public class BaseListFragment extends ListFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If arguments are absent or the host is not a MainActivity, the exception is caught and
        // logged, and attaching still completes.
        try {
            ((MainActivity) activity).onSectionAttached(getArguments().getInt("section_number"));
        } catch (Exception ex) {
            Log.e("BaseListFragment", "Error on attach: " + ex.getMessage());
        }
    }
}
