/*
 * Checks the rate-us dialog. Its star rating chooses between opening the store page and writing an
 * email. The dialog also appears by itself once the watched videos reach
 * `numberOfQuestionsForFiveStars`.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RateUsTest extends GameTestBase {

    /** Taps the menu's rate-us button and answers the dialog with the given stars. */
    private Intent rate(int stars) {
        // (420, 400) is the menu's rate-us button.
        tap(420, 400);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) shadowOf(dialog).getView()).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play(0.1);
        // Returns null when the answer starts no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void starsChooseBetweenTheStorePageAndAnEmail() {
        startGame();

        // Zero stars start nothing.
        assertNull(rate(0));

        // Five stars open the game's own store page with `ACTION_VIEW`.
        Intent store = rate(5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.us.floss.dance.challenge", store.getDataString());

        // Two stars start an email with `ACTION_SENDTO` instead.
        Intent email = rate(2);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:no@no.com", email.getDataString());
    }

    @Test
    public void theDialogAlsoComesAfterTheConfiguredNumberOfVideos() throws Exception {
        // The count is set to 1 both in the config and in the first `params` row, so a single
        // finished video is enough.
        server.config().put("numberOfQuestionsForFiveStars", 1);
        server.rows("params").get(0).put("numberOfQuestionsForFiveStars", 1);
        startGame();
        tap(240, 550);

        waitUntil(() -> video() != null);
        // Ends the video without voting; the dialog follows the completion alone.
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        play(0.1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
