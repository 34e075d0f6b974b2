package com.us.floss.dance.challenge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.us.floss.dance.challenge.scenes.gameScene;
import com.us.floss.dance.challenge.scenes.menuScene;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackInTheGameTest extends GameTestBase {

    @Test
    public void theFiveStarsDialogComesFirstThenBackGoesStraightToTheMenu() {
        startGame();
        tap(240, 250);
        assertTrue(scene() instanceof gameScene);

        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(scene() instanceof gameScene);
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
}
