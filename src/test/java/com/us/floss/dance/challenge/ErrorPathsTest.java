/*
 * Covers two failure paths: a stopped test server, and a saved level above 44 in the local
 * database.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseReset;
import com.us.floss.dance.challenge.scenes.gameScene;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parseserver.ParseServerStub;

public class ErrorPathsTest extends GameTestBase {

    @Test
    public void withTheServerUnreachableTheMenuShowsAndTheGameSaysSo() {
        // With the server stopped, every Parse request fails. A 1 ms retry delay keeps the retries
        // short, and `finally` restores 1000 for the tests that follow.
        ParseServerStub.stop();
        ParseReset.setRetryDelay(1);
        try {
            startGame();
            // Even with no config answer, loading ends and the menu shows.
            assertNull(findText("LOADING"));

            tap(240, 550);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("NO INTERNET CONNECTION"));
        } finally {
            ParseReset.setRetryDelay(1000);
        }
    }

    @Test
    public void levelsPast44AreClearedOnEnteringTheGame() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        // 45 is the first level above 44. Entering the game must reset the max level to 0.
        db.insertLevel(45);
        db.close();
        startGame();

        tap(240, 550);
        assertTrue(scene() instanceof gameScene);
        assertEquals(0, maxLevel());
    }
}
