/*
 * Callback that receives a clicked view together with an integer position.
 */
package com.drameria.core.touch;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(View view, int position);
}
