/*
 * Starts MainActivity with no saved state and checks that both cards show their signed-out rows
 * and that the hosted fragment got the configured module id 1.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.the.football.podcast.app.lite.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import it.gmariotti.cardslib.library.view.CardViewNative;

/** The app's start: `mvn test -Dtest=AppStartTest` opens MainActivity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ForumTestCase {
    @Test
    public void mainActivityOpensTheAccountScreenOfTheConfiguredModule() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CardViewNative accountCard = activity.findViewById(R.id.card_account);
        CardViewNative forumCard = activity.findViewById(R.id.card_forum);
        // The forum card is waited on until it is visible before either card's texts are read.
        waitUntil(() -> forumCard.getVisibility() == View.VISIBLE);

        // Prints the title and both cards' texts so that a run shows the screen.
        System.out.println(activity.getTitle() + " " + texts(accountCard) + " " + texts(forumCard));
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(accountCard));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(forumCard));
        // The fragment in the content view holds the module id that reloadMain put in its
        // arguments.
        assertEquals(1, activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getArguments().getLong("ARG_MODULE_ID"));
    }
}
