/*
 * Steps through the learn-the-moves tile by engine time: a 3 s intro, a first animation, a joke
 * text, then the speed choice. Each speed shows its own animation in a single `ImageView` over the
 * game.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class LearnTheMovesTest extends GameTestBase {

    @Test
    public void theIntroLeadsToTheSpeedsAndEachShowsItsAnimation() {
        startGame();
        tap(240, 250);
        // The same `ImageView` is reused throughout; only its content description, drawable and
        // visibility change.
        ImageView animation = findView(ImageView.class);

        assertNotNull(findText("ARE YOU READY?"));
        // 3.1 s passes the intro's 3 s with some margin.
        play(3.1);
        assertNull(findText("ARE YOU READY?"));
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals("animation 1", animation.getContentDescription());
        // The drawable arrives later than the visibility change, so the test waits for it.
        waitUntil(() -> animation.getDrawable() != null);

        // Four more seconds end the first animation, and the joke text appears.
        play(4);
        assertEquals(View.GONE, animation.getVisibility());
        assertNotNull(findText("HA HA ! NOW SERIOUSLY..."));
        play(3);
        assertNull(findText("HA HA ! NOW SERIOUSLY..."));
        assertNotNull(findText("SELECT YOUR SPEED"));

        tap(findText("MEDIUM SPEED"));
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals("animation 3", animation.getContentDescription());
        waitUntil(() -> animation.getDrawable() != null);

        // A tap at (240, 700), near the top of the scene, hides the animation and returns to the
        // speed choice.
        tap(240, 700);
        assertEquals(View.GONE, animation.getVisibility());
        tap(findText("NORMAL SPEED"));
        // The speeds map as normal to 2, medium to 3 and slow to 4.
        assertEquals("animation 2", animation.getContentDescription());
        tap(240, 700);
        tap(findText("SLOW SPEED"));
        assertEquals("animation 4", animation.getContentDescription());
    }
}
