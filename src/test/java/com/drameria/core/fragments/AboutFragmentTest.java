/*
 * Tests the about section (6) and the more-apps section (7) of the main screen through the intents
 * and broadcasts their taps produce. The about test reads the texts, then taps each button and
 * compares the started intent's action and data, following the invite through InviteActivity to
 * the invitation it starts. The more-apps test reads one row of the app list and checks that
 * tapping an app both broadcasts its package and opens its store page.
 */
package com.drameria.core.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.drameria.core.*;
import com.drameria.core.util.AppPreferences;
import com.google.android.gms.appinvite.AppInviteInvitation;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;

/** Jobs 12 (about, section 6) and 13 (more apps, section 7). */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Turned off so opening a section starts no updater service, which AppHost.open would
        // otherwise run.
        AppPreferences.getInstance().putBoolean("auto_update_enable", false);
    }

    private void open(int section) throws Exception {
        main = AppHost.open(section);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the button; returns the started intent (the one inside, for a chooser). */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Buttons that go through a chooser carry the real intent in EXTRA_INTENT; any other
        // intent is returned as started.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** The started intent as "action data". */
    private String view(int id) {
        Intent intent = tap(id);
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void aboutShowsVersionAndButtonsStartTheirIntents() throws Exception {
        open(6);
        assertEquals("Tentang", main.getTitle());
        assertTrue(text(main.findViewById(Id.main_layout), Id.textView).startsWith("Drameria menyajikan artikel"));
        assertEquals("Version Name: Drameria 1.0", text(main.findViewById(Id.main_layout), Id.textView2));

        Intent share = tap(Id.btn_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.drameria.core"));
        // Shared prefix of the expected view intents: ACTION_VIEW and the start of an https link.
        String view = Intent.ACTION_VIEW + " https://";
        assertEquals(view + "play.google.com/store/apps/details?id=com.drameria.core", view(Id.btn_rate));
        assertEquals(view + "play.google.com/store/apps/developer?id=Example+Studio", view(Id.btn_more_app));
        assertTrue(view(Id.btn_email_developer).startsWith(Intent.ACTION_SENDTO + " mailto:support@example.com?body="));
        assertEquals(view + "facebook.com/examplestudio", view(Id.buttton_facebook));
        assertEquals(view + "twitter.com/examplestudio", view(Id.buttton_twitter));
        assertEquals(view + "plus.google.com/+ExampleStudio", view(Id.buttton_gplus));

        Intent invite = tap(Id.btn_invite);
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        // The invite activity is built from the started intent; it must start the invitation with
        // the expected title and message and finish itself.
        InviteActivity inviteActivity = Robolectric.buildActivity(InviteActivity.class, invite).setup().get();
        Intent invitation = shadowOf(inviteActivity).getNextStartedActivity();
        assertEquals(AppInviteInvitation.ACTION_APP_INVITE, invitation.getAction());
        assertEquals("Undang teman", invitation.getCharSequenceExtra(AppInviteInvitation.EXTRA_TITLE).toString());
        assertEquals("Ayo baca artikel pilihan bersama dengan aplikasi Drameria.",
                invitation.getCharSequenceExtra(AppInviteInvitation.EXTRA_MESSAGE).toString());
        assertTrue(inviteActivity.isFinishing());
    }

    @Test
    public void moreAppsListsAppsAndTapOpensStore() throws Exception {
        List<String> clicked = new ArrayList<>();
        // Registered before the section opens so no click broadcast is missed.
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicked.add(intent.getStringExtra("extra_app_package"));
            }
        }, new IntentFilter("action_app_clicked"));
        open(7);
        assertEquals("Aplikasi Lainnya", main.getTitle());
        ListView list = main.findViewById(Id.listView);
        assertEquals(14, list.getAdapter().getCount());
        // Row 3 is built directly by the adapter, so its name, rating, rating count and icon can
        // be read without laying out the list.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Lectures.example", text(row, Id.textView));
        assertEquals(4.64f, ((RatingBar) row.findViewById(Id.ratingBar)).getRating(), 0.001f);
        assertEquals("135", text(row, Id.textView2));
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(MipmapIds.ic_launcher_firanda,
                shadowOf(((ImageView) row.findViewById(Id.imageView)).getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 13, 13);
        // Local broadcasts are delivered through the main looper, so it runs before the receiver's
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.yufidtv"), clicked);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.example.yufidtv",
                store.getAction() + " " + store.getDataString());
    }
}
