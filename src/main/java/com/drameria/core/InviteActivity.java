/*
 * Opens the app invitation screen with the invitation title and message strings, then finishes at
 * once.
 */
package com.drameria.core;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.appinvite.AppInviteInvitation;

public class InviteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new AppInviteInvitation.IntentBuilder(getString(StringIds.invitation_title))
                .setMessage(getString(StringIds.invitation_message))
                .build());
        // Finishing right away keeps this empty activity off the back stack.
        finish();
    }
}
