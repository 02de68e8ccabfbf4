/*
 * Shows a single post, taken from the hosting PostActivity, as HTML in a WebView, and downloads
 * the body through PostDownloader when it is not stored yet. The fragment switches three views: a
 * progress bar, a content container and an error text. These fields are package-private so that
 * DownloadStatusRunnable can switch them when download results arrive. Results come as local
 * broadcasts with the action "content_downloader", handled by a PostFragmentReceiver that exists
 * only between onResume and onPause, so statuses sent while paused are not seen here. Tapping the
 * error text or choosing the redownload menu item starts the download again. Every method casts
 * getActivity() to PostActivity, so the host must be one.
 */
package com.drameria.core.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.MenuIds;
import com.drameria.core.PostActivity;
import com.drameria.core.util.HtmlUtils;
import com.drameria.core.util.NetworkUtils;
import com.drameria.core.util.PostDownloader;
import com.drameria.core.models.Post;
import com.google.android.gms.ads.AdView;

public class PostFragment
        extends BaseFragment
        implements View.OnClickListener
{
    private WebView webView;

    /**
     * These three fields are assigned in initViews and are switched from this class and from
     * DownloadStatusRunnable.
     */
    ProgressBar progressBar;
    TextView errorView;
    View contentView;

    /**
     * This field is non-null only while the fragment is resumed.
     */
    private BroadcastReceiver downloadReceiver;

    private AdView adView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This enables onCreateOptionsMenu, which supplies the redownload item handled below.
        setHasOptionsMenu(true);
        // Views are looked up here because getView() returns the layout only after onCreateView
        // has run.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(Layout.fragment_post, container, false);
    }

    private void initViews()
    {
        contentView = getView().findViewById(Id.container);
        webView = (WebView) getView().findViewById(Id.webView);
        progressBar = (ProgressBar) getView().findViewById(Id.progressBar);
        errorView = (TextView) getView().findViewById(Id.errorTextView);

        WebSettings webSettings = webView.getSettings();
        // Connectivity is checked once when the views are set up. Images are not loaded
        // automatically when offline, and this setting is not updated later.
        if(NetworkUtils.isConnected(getActivity()))
            webSettings.setLoadsImagesAutomatically(true);
        else
            webSettings.setLoadsImagesAutomatically(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        Post post = ((PostActivity) getActivity()).getPost();

        // Both null and empty content count as not downloaded. Only in that case is a download
        // started, and the finished content arrives later through the broadcast receiver.
        if(TextUtils.isEmpty(post.content))
        {
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            PostDownloader.download(getActivity(), post.postId);
        }
        else
        {
            loadContent();
        }

        errorView.setOnClickListener(this);
    }

    /**
     * Builds the page as an h1 with the title, then a paragraph with "author / relative time",
     * then the stored body. HtmlUtils.buildHtml wraps this result before it is loaded with a null
     * base URL. The time comes from DateUtils.getRelativeTimeSpanString, so a post from two hours
     * ago shows something like "2 hours ago". post.postTime must be non-null.
     */
    final void loadContent()
    {
        Post post = ((PostActivity) getActivity()).getPost();
        String content = "<h1>"+post.title+"</h1>";
        content += "<p>"
                   +post.author+" / "
                   +DateUtils.getRelativeTimeSpanString(post.postTime.getTime())
                   +"</p>";
        content += post.content;
        String htmlData = HtmlUtils.buildHtml(getActivity(), content);
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        final Post post = ((PostActivity) getActivity()).getPost();
        // Only the error text is wired to this listener. A tap hides the error and retries the
        // download for the same post id.
        if(id == Id.errorTextView)
        {
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

            PostDownloader.download(getActivity(), post.postId);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(MenuIds.menu_post_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        int id = item.getItemId();
        final Post post = ((PostActivity) getActivity()).getPost();
        // A redownload hides the current content even if it is already shown. It reappears only
        // when a completed status is broadcast.
        if(id == Id.action_redownload_content)
        {
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

            PostDownloader.download(getActivity(), post.postId);
            result = true;
        }
        else
        {
            // Any other item goes to the superclass, which supplies the return value.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The null check and reset let onPause run again without unregistering the receiver twice.
        if(downloadReceiver != null)
        {
            LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each resume creates and registers a fresh receiver, paired with the unregistration in
        // onPause.
        downloadReceiver = new PostFragmentReceiver(this);

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(downloadReceiver, new IntentFilter("content_downloader"));

        if(adView != null)
        {
            adView.resume();
        }
    }
}
