/*
 * Keeps one post row's thumbnail, title and description views together.
 */
package com.drameria.core.holder;

import android.widget.ImageView;
import android.widget.TextView;

public final class PostItemHolder {
    public ImageView thumbnail;
    public TextView title;
    public TextView description;
}
