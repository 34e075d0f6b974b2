/*
 * Covers the back key on the menu. With `moreGamesEnabled` false it closes the activity at once.
 * Otherwise it opens the `moreGames` scene, which builds its cards from the server's `cross` rows
 * and asks Yes or No before leaving.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.us.floss.dance.challenge.extension.moreGames;
import com.us.floss.dance.challenge.scenes.menuScene;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;

public class ExitTest extends GameTestBase {

    @Test
    public void withoutMoreGamesBackClosesTheGame() throws Exception {
        server.config().put("moreGamesEnabled", false);
        startGame();

        back();
        assertNotNull(findText("Closing . . ."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMoreGamesSceneListsTheCrossGamesAndAsksBeforeLeaving() throws Exception {
        // Adds a second `cross` row with the link `abc`. The 2 s delay on that table makes sure
        // the card list is first seen absent.
        server.row("cross", "name", "Rhythm Run").put("link", "abc");
        server.delay("cross", 2000);
        startGame();

        back();
        assertTrue(scene() instanceof moreGames);
        // The scroll view appears only after the delayed answer arrives.
        assertNull(findView(DiscreteScrollView.class));
        waitUntil(() -> findView(DiscreteScrollView.class) != null);
        DiscreteScrollView cards = findView(DiscreteScrollView.class);
        // Two cards show: the seed row first, then the added row.
        assertEquals(2, cards.getChildCount());
        assertEquals("Dance Battle", ((TextView) cards.getChildAt(0).findViewById(R.id.city_name)).getText().toString());
        assertEquals("Rhythm Run", ((TextView) cards.getChildAt(1).findViewById(R.id.city_name)).getText().toString());

        cards.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=org.example.dance.battle", shadowOf(activity).getNextStartedActivity().getDataString());
        cards.getChildAt(1).findViewById(R.id.image).performClick();
        // The card whose link is `abc` starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(findText("No"));
        assertTrue(scene() instanceof menuScene);
        // No removes the card view together with the scene and keeps the activity running.
        assertNull(findView(DiscreteScrollView.class));
        assertFalse(activity.isFinishing());

        back();
        tap(findText("Yes"));
        // Yes first shows a saving text; the activity finishes 0.1 s of engine time later.
        assertNotNull(findText("Saving state . . ."));
        play(0.1);
        assertTrue(activity.isFinishing());
    }
}
