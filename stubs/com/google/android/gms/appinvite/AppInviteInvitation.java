// Stand-in for Google Play services' AppInviteInvitation: builds a plain invite Intent and reads invitation ids back.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {
    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    public static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() { }

    /** The ids carried by data under EXTRA_INVITATION_IDS, or an empty array. */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static final class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;

        public IntentBuilder(CharSequence title) { this.title = title; }

        public IntentBuilder setMessage(CharSequence message) { this.message = message; return this; }

        public Intent build() {
            Intent intent = new Intent(ACTION_APP_INVITE);
            intent.putExtra(EXTRA_TITLE, title);
            if (message != null) intent.putExtra(EXTRA_MESSAGE, message);
            return intent;
        }
    }
}
