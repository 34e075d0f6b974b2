/*
 * Checks that once the remote config answers, the menu scene shows its two dance tiles, and the
 * loading text and spinner are gone.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.us.floss.dance.challenge.scenes.menuScene;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void theMenuShowsItsTwoDanceTilesOnceTheConfigAnswers() {
        startGame();

        assertTrue(scene() instanceof menuScene);
        assertNotNull(findText("Watch other people dancing"));
        assertNotNull(findText("learn the moves"));
        assertNull(findText("LOADING"));
        // The progress bar stays in the frame but is set to `GONE`.
        assertEquals(View.GONE, findView(ProgressBar.class).getVisibility());
    }
}
