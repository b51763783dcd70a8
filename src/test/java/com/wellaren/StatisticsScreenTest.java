/*
 * Drives the statistics screen against the local forum server that ForumTestCase starts, polling
 * the statistics card's visible texts until they match. The first test follows the online and
 * guest counters as sessions open and close on the server through a guest token, a sign-in and a
 * sign-out. The second gives the account a token the server refuses and checks the error path on
 * the dark theme.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.the.football.podcast.app.lite.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest extends ForumTestCase {
    private ForumStatisticsActivity open() {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
    }

    /**
     * Expected texts in the card's order: the title, then label and value pairs. Only the online
     * and guest counts vary, since nothing here adds threads, posts or members.
     */
    private static List<String> statistics(String online, String guests) {
        return Arrays.asList("Statistics", "Total threads", "3", "Total posts", "5", "Total members", "3",
                "Active members", "2", "Total online", online, "Guests online", guests);
    }

    @Test
    public void countersFollowSignInSignOutAndGuestTokens() throws Exception {
        ForumStatisticsActivity activity = open();
        View card = activity.findViewById(R.id.card_statistics_stats);
        // The first load takes a guest token, so the server holds one session with no member: 1
        // online, 1 guest.
        waitUntil(() -> texts(card).equals(statistics("1", "1")));

        app.accountStore.setCredentials("alice", "wonderland");
        app.accountStore.loadUserInfo(1);
        // Alice's sign-in opens a second session while the earlier guest one stays open, so the
        // counts become 2 online and 1 guest.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitUntil(() -> texts(card).equals(statistics("2", "1")));

        // Sign-out ends alice's session; the next load takes a new guest token.
        app.accountStore.signOut(1);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Alice's session is removed and a new guest session is opened, so both open sessions are
        // guests: 2 online, 2 guests.
        waitUntil(() -> texts(card).equals(statistics("2", "2")));
    }

    @Test
    public void aRefusedTokenShowsTheServersMessageOnTheDarkScreen() throws Exception {
        // The theme is set before the screen opens so that the screen is built dark.
        app.configManager.config.PrimaryBgColor = "DARK";
        // The server knows no session for this token and answers with an error whose message is
        // "Unknown access token". The toast must show that text.
        app.accountStore.getAccount(1).accessToken = "stale";
        ForumStatisticsActivity activity = open();
        TextView empty = activity.findViewById(R.id.empty);
        // Loading runs in the background, so the test waits for the empty view rather than
        // checking it at once.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Unknown access token", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals(activity.getColor(R.color.theme_dark_text), empty.getCurrentTextColor());
    }
}
