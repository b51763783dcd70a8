/*
 * Exercises MainActivity's account and forum cards under Robolectric: signing in and out with kept
 * credentials, rows, search and menu opening their screens, and the dark theme. The tests assume
 * that module 1's forum knows the user alice with password wonderland. Loading happens on
 * background tasks, so the tests wait for the expected texts instead of reading the views at once.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.the.football.podcast.app.lite.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.manager.AccountStore;
import com.wellaren.model.forum.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest extends ForumTestCase {
    /**
     * The account card's texts, header first, when signed out and when signed in as alice.
     */
    private static final List<String> SIGNED_OUT = Arrays.asList("Account", "Sign in", "Sign up");
    private static final List<String> SIGNED_IN = Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out");

    /**
     * Starts a fresh MainActivity and waits until its account card shows exactly the given rows.
     */
    private MainActivity startMain(List<String> accountRows) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> texts(main.findViewById(R.id.card_account)).equals(accountRows));
        return main;
    }

    /**
     * Clicks the first child of the card whose texts include the label, and fails when none does.
     */
    private static void tap(Activity activity, int cardId, String label) {
        ViewGroup card = activity.findViewById(cardId);
        for (int i = 0; i < card.getChildCount(); i++) {
            View row = card.getChildAt(i);
            if (texts(row).contains(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Covers a refused and an accepted sign-in, the sign-in kept across a new account store, and
     * sign-out clearing what was kept.
     */
    @Test
    public void signInKeepsTheCredentialsAndSignOutForgetsThem() throws Exception {
        MainActivity main = startMain(SIGNED_OUT);
        // Module 1 is the configured module, as the asserted extras show.
        UserAccount account = app.accountStore.getAccount(1);

        tap(main, R.id.card_account, "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
        // 7 is the sign-up request code that MainActivity reloads on.
        assertEquals(7, signUp.requestCode);
        assertEquals(1, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));

        tap(main, R.id.card_account, "Sign in");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        // The sign-in screen is built from the very intent the row started, so it gets module 1.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
        TextView message = signIn.findViewById(R.id.message);
        ((TextView) signIn.findViewById(R.id.user_name)).setText("alice");
        ((TextView) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.sign_in).performClick();
        waitUntil(() -> message.length() > 0);
        assertEquals("Wrong user name or password", message.getText().toString());
        // A refused sign-in neither closes the screen nor saves a password.
        assertFalse(signIn.isFinishing());
        assertNull(app.credentialStore.getPassword(account));

        ((TextView) signIn.findViewById(R.id.password)).setText("wonderland");
        signIn.findViewById(R.id.sign_in).performClick();
        // finish marks the activity as finishing, which happens only after a successful sign-in.
        waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("alice", app.credentialStore.getUserName(account));
        // Robolectric does not return the result by itself, so it is handed to main with the
        // request's intent, which matches request code 3 and reloads the screen.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitUntil(() -> texts(main.findViewById(R.id.card_account)).equals(SIGNED_IN));

        // After a restart the account signs in again with the kept credentials.
        app.accountStore = new AccountStore(app.configManager.config);
        MainActivity restarted = startMain(SIGNED_IN);

        tap(restarted, R.id.card_account, "Sign out");
        // Sign-out asks for confirmation in a dialog; its positive button goes ahead.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> texts(restarted.findViewById(R.id.card_account)).equals(SIGNED_OUT));
        assertNull(app.credentialStore.getUserName(account));
        // Signing out clears the kept user name and the account's access token.
        assertNull(app.accountStore.getAccount(1).accessToken);
    }

    /**
     * Checks that each account and forum row starts the right screen with module 1, and that the
     * menu offers search and picks icon colours from the action bar colour.
     */
    @Test
    public void rowsSearchAndMenuOpenTheirScreens() throws Exception {
        UserAccount account = app.accountStore.getAccount(1);
        // Saved credentials make the screen start signed in as alice.
        app.credentialStore.setUserName(account, "alice");
        app.credentialStore.setPassword(account, "wonderland");
        MainActivity main = startMain(SIGNED_IN);
        // Android refuses a start from outside an activity without FLAG_ACTIVITY_NEW_TASK; it lets it
        // pass only for apps that target SDK 24 to 27, so the check is made as for a later target.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;

        String[][] rows = {{"Messages", "ForumMessageActivity"}, {"Conversations", "ForumConversationActivity"},
                {"Profile", "ForumProfileActivity"}};
        for (String[] row : rows) {
            tap(main, R.id.card_account, row[0]);
            // The row starts its screen through the application, so the intent is read from the
            // application's shadow.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.wellaren.activity.forum." + row[1], intent.getComponent().getClassName());
            assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
            if (row[0].equals("Profile")) {
                // The profile also carries user id 1, and its screen takes its title from the user
                // name.
                assertEquals(1, intent.getLongExtra("ARG_USER_ID", 0));
                assertEquals("alice", Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get().getTitle());
            }
        }
        for (String[] row : new String[][]{{"People", "ForumPeopleActivity"}, {"Statistics", "ForumStatisticsActivity"}}) {
            tap(main, R.id.card_forum, row[0]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.wellaren.activity.forum." + row[1], intent.getComponent().getClassName());
            assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
        }

        // The menu: search for a signed-in user, icons that read on the action bar.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        MenuBuilder menu = new MenuBuilder(main);
        // The fragment builds a fresh menu each time, so changes to the config show up in the next
        // menu.
        fragment.onCreateOptionsMenu(menu, main.getMenuInflater());
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        // With the configured action bar colour the refresh icon is the white one.
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("goal", true);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("goal", Robolectric.buildActivity(ForumSearchActivity.class, search).setup().get().getTitle());

        // For #FFEB3B, ColorUtils.getContrastColor gives (0.299·255 + 0.587·235 + 0.114·59) / 255
        // ≈ 0.87 > 0.5, which is black.
        app.configManager.config.ActionBarBgColor = "#FFEB3B";
        menu = new MenuBuilder(main);
        // The menu is built again so that it reads the new colour.
        fragment.onCreateOptionsMenu(menu, main.getMenuInflater());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
    }

    @Test
    public void darkThemePicksTheDarkLayoutsAndAvatar() throws Exception {
        // Set before startMain so the screen is built with the dark setting.
        app.configManager.config.PrimaryBgColor = "DARK";
        MainActivity main = startMain(SIGNED_OUT);
        // Child 0 of the account card is its header.
        View header = ((ViewGroup) main.findViewById(R.id.card_account)).getChildAt(0);
        assertEquals(main.getColor(R.color.theme_dark_title), ((TextView) header.findViewById(R.id.card_header_title)).getCurrentTextColor());
        // The image controller names the image that it requests.
        assertTrue(String.valueOf(((SimpleDraweeView) header.findViewById(R.id.card_header_ico)).getController())
                .contains("uri=" + UriUtil.getUriForResourceId(R.drawable.default_avatar_dark) + ","));
        // Child 1 is the first row, below the header.
        View row = ((ViewGroup) main.findViewById(R.id.card_account)).getChildAt(1);
        assertEquals(main.getColor(R.color.theme_dark_title), ((TextView) row.findViewById(R.id.row_label)).getCurrentTextColor());
    }
}
