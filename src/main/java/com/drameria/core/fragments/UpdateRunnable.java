/*
 * Applies a broadcast status to the post list. An error or completed status stops the
 * swipe-refresh spinner. A progress status on an "update_post_meta" broadcast loads posts when the
 * list is still empty.
 */
package com.drameria.core.fragments;

import android.content.Intent;

class UpdateRunnable
        implements Runnable
{
    final UpdateReceiver receiver;
    final String status;
    final Intent intent;

    UpdateRunnable(UpdateReceiver receiver, String status, Intent intent)
    {
        this.receiver = receiver;
        this.status = status;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        // Error and completed statuses are checked first, so the progress branch runs only for
        // other statuses.
        if("status_error".equals(status))
        {
            this.receiver.fragment.swipeRefreshLayout.setRefreshing(false);
        }
        else if("status_completed".equals(status))
        {
            this.receiver.fragment.swipeRefreshLayout.setRefreshing(false);
        }
        else if("update_post_meta".equals(intent.getAction())
                && "status_progress".equals(intent.getStringExtra("extra_status")))
        {
            // Loading only into an empty adapter fills a blank screen and does not append
            // duplicate rows to a list that is already shown. loadPosts(0) starts from postOffset.
            if(this.receiver.fragment.postAdapter.getItemCount() == 0)
                this.receiver.fragment.loadPosts(0);
        }
    }
}
