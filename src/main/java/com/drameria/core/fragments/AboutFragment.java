/*
 * Runs the about screen. Once the activity exists, initViews fills the about text and version
 * line, shows or hides the more-apps and social buttons from a boolean resource, and points all
 * eight buttons at this fragment's onClick. onClick dispatches on the clicked view's ID to helpers
 * that each build an Intent and start it: a web page, a share chooser, the store listing, an email
 * draft or the invite screen. onActivityResult only logs how many invitations were sent for
 * request code 1.
 */
package com.drameria.core.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drameria.core.Bool;
import com.drameria.core.Id;
import com.drameria.core.InviteActivity;
import com.drameria.core.Layout;
import com.drameria.core.StringIds;
import com.google.android.gms.appinvite.AppInviteInvitation;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private void initViews() {
        TextView aboutText = (TextView) getView().findViewById(Id.textView),
                versionText = (TextView) getView().findViewById(Id.textView2);

        // The about string resource is rendered through Html.fromHtml, so it may carry HTML
        // markup.
        aboutText.setText(Html.fromHtml(getString(StringIds.text_about)));

        String appName = getString(StringIds.app_name),
                versionName;

        // Appends the installed version name to the app name, so App and 1.2 give App 1.2. If the
        // package lookup throws, the stack trace is printed and the line shows the app name alone.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;

            appName += " "+versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        versionText.setText("Version Name: "+appName);

        Button inviteButton = (Button) getView().findViewById(Id.btn_invite);
        Button shareButton = (Button) getView().findViewById(Id.btn_share);
        Button rateButton = (Button) getView().findViewById(Id.btn_rate);
        Button moreAppButton = (Button) getView().findViewById(Id.btn_more_app);
        Button emailDeveloperButton = (Button) getView().findViewById(Id.btn_email_developer);
        ImageButton facebookButton = (ImageButton) getView().findViewById(Id.buttton_facebook),
            twitterButton = (ImageButton) getView().findViewById(Id.buttton_twitter),
                    gplusButton = (ImageButton) getView().findViewById(Id.buttton_gplus);

        // One boolean resource controls all four buttons: the more-apps button and the three
        // social buttons are shown or hidden together.
        if(getResources().getBoolean(Bool.display_more_apps_button)){
            moreAppButton.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.VISIBLE);
            twitterButton.setVisibility(View.VISIBLE);
            gplusButton.setVisibility(View.VISIBLE);
        }else {
            moreAppButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
            gplusButton.setVisibility(View.GONE);
        }

        // Every button shares this fragment as its listener, and onClick tells them apart by view
        // ID.
        inviteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        emailDeveloperButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        gplusButton.setOnClickListener(this);

    }


    /**
     * ACTION_VIEW with the parsed URL lets the system choose which app opens it.
     */
    private void openUrl(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Sends plain text through a chooser titled with the app name, so the user picks the target
     * app each time instead of a saved default.
     */
    private void shareApp() {
        String appName = getString(StringIds.app_name);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.text_share_app));
        startActivity(Intent.createChooser(sendIntent, appName));
    }


    /**
     * The store listing URL is built from this app's package name, so the link follows whatever
     * package the app is installed under.
     */
    private void rateApp(){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = getActivity().getPackageName();

        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

        startActivity(intent);

    }

    private void openDeveloperPage() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));

        startActivity(intent);

    }


    /**
     * Starts an email draft to the support address. The body is four blank lines followed by a
     * sent-from line with the app name and version, which leaves room to type above it. If the
     * version lookup fails, the body stays empty.
     */
    private void sendEmail(){

        String body = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pInfo.versionName;

            body = "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "Sent from "+getString(StringIds.app_name)+" "+versionName;
        } catch (Exception e) {
            
        }


        // Uri.encode percent-encodes the body so its newlines and spaces survive inside the mailto
        // query. ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
        String uriText = "mailto:" + getString(StringIds.support_email_address) +
                "?body=" + Uri.encode(body);
        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        startActivity(Intent.createChooser(sendIntent, "Send email ..."));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews reads from getView(), which is only non-null after onCreateView has run, so it
        // is called here rather than earlier.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("BaseFragment", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Only request code 1 with RESULT_OK is handled. The invitation IDs are counted and
        // logged, and nothing else is done with them.
        if(requestCode == 1) {

            if(resultCode == Activity.RESULT_OK){

                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);

                Log.d("BaseFragment", getString(StringIds.sent_invitations_fmt, ids.length));


            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Each branch maps one button ID to its action. The three social buttons open fixed
        // profile URLs through openUrl.
        if (id == Id.btn_invite) {
            startActivity(new Intent(getActivity(), InviteActivity.class));
        } else if (id == Id.btn_share) {
            shareApp();
        } else if (id == Id.btn_rate) {
            rateApp();
        } else if (id == Id.btn_more_app) {
            openDeveloperPage();
        } else if (id == Id.btn_email_developer) {
            sendEmail();
        } else if (id == Id.buttton_facebook) {
            openUrl("https://facebook.com/examplestudio");
        } else if (id == Id.buttton_twitter) {
            openUrl("https://twitter.com/examplestudio");
        } else if (id == Id.buttton_gplus) {
            openUrl("https://plus.google.com/+ExampleStudio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(Layout.fragment_about, container, false);
    }
}
