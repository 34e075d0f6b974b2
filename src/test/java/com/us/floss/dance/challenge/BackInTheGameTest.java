/*
 * Checks, through the engine in a test harness, what back does in a game scene: the first time it
 * raises the rating dialog and leaves the game in place, and choosing never brings the menu back;
 * afterwards back returns to the menu with no new dialog. It also checks that a scene left behind
 * is no longer animated.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.us.floss.dance.challenge.manager.resourceManager;
import com.us.floss.dance.challenge.scenes.gameScene;
import com.us.floss.dance.challenge.scenes.menuScene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackInTheGameTest extends GameTestBase {

    @Test
    public void theFiveStarsDialogComesFirstThenBackGoesStraightToTheMenu() {
        startGame();
        // A tap at (240, 250) in the 480 by 800 world starts a game from the menu.
        tap(240, 250);
        assertTrue(scene() instanceof gameScene);

        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(scene() instanceof gameScene);
        // Never disables the dialog; its dismissal loads the menu, which shows after 0.1 s of
        // engine time.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        play(0.1);
        assertTrue(scene() instanceof menuScene);

        tap(240, 250);
        assertTrue(scene() instanceof gameScene);
        back();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.isShowing());
        assertTrue(scene() instanceof menuScene);
    }

    @Test
    public void aGameLeftForTheMenuStopsRunning() {
        startGame();
        tap(240, 550);
        Scene game = scene();
        watchAndVote();
        Entity arrow = find(game, e -> e instanceof Sprite && ((Sprite) e).getTextureRegion() == resourceManager.getInstance().nextQuestionTxte);

        back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        play(0.1);
        assertTrue(scene() instanceof menuScene);
        float scale = arrow.getScaleX();
        play(0.5);
        // The scale is unchanged after half a second: the engine no longer updates the arrow of
        // the game it left.
        assertEquals(scale, arrow.getScaleX(), 0);
    }
}
