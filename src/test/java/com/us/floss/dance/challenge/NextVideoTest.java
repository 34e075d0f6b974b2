/*
 * After each vote, the arrow plays the next video by idP and saves it as the max level. After the
 * third video the arrow goes back to the menu and the level resets to 0.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.us.floss.dance.challenge.scenes.menuScene;

import org.junit.Test;

public class NextVideoTest extends GameTestBase {

    @Test
    public void theArrowPlaysTheNextVideoByIdPAndTheMenuReturnsAfterTheLast() throws Exception {
        startGame();
        tap(240, 550);

        for (int idP = 2; idP <= 3; idP++) {
            watchAndVote();
            // (425, 220) is the arrow on the comments panel.
            tap(425, 220);
            assertEquals("http://127.0.0.1:1337/parse/files/video" + idP + ".mp4", shadowOf(video()).getVideoPath());
            assertEquals(idP, maxLevel());
        }

        watchAndVote();
        tap(425, 220);
        assertTrue(scene() instanceof menuScene);
        assertEquals(0, maxLevel());
    }
}
