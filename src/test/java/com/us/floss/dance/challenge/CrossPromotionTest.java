/*
 * Checks the game's cross-promotion images, which the test server's config switches on before
 * `startGame` runs. The images are a menu splash with a close cross, a banner in the game scene,
 * an image shown on leaving the game, and house ads on the menu. Each link is checked through the
 * intent that Robolectric records as the activity's next started one.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.us.floss.dance.challenge.manager.resourceManager;
import com.us.floss.dance.challenge.scenes.menuScene;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CrossPromotionTest extends GameTestBase {

    /**
     * Each call takes one recorded start, so it must follow exactly one tap that opens a link.
     */
    private String openedLink() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void theMenuSplashOpensItsLinkAndItsCrossBringsRateUs() throws Exception {
        // `showCrossPromoImage` adds the menu splash; the banner tests leave it unset.
        server.config().put("crossPromotionEnabled", true).put("showCrossPromoImage", true);
        startGame();
        waitUntil(() -> findText("X") != null);
        // The `X` text sits two levels under the splash entity, so its grandparent is the splash
        // itself.
        Entity splash = findText("X").getParent().getParent();
        assertEquals(480, splash.getWidth(), 0);
        float[] cross = findText("X").getSceneCenterCoordinates();
        // The cross lies inside the splash's area, so the tap at the centre below must reach the
        // splash body, not the cross.
        assertTrue(splash.contains(cross[0], cross[1]));

        // (240, 400) is the centre of the 480 by 800 scene.
        tap(240, 400);
        assertEquals("market://details?id=org.example.dance.splash", openedLink());

        tap(findText("X"));
        // Tapping the cross takes the splash out of the scene, so the search finds nothing.
        assertNull(findText("X"));
        // (420, 400) is the point `RateUsTest` taps for the rate-us dialog.
        tap(420, 400);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aHiddenGameBannerReleasesItsTexture() throws Exception {
        server.config().put("crossPromotionEnabled", true);
        startGame();
        // `crossIcon` being set shows that the menu has handled the cross-promotion config.
        waitUntil(() -> resourceManager.getInstance().getMenuScene().crossIcon != null);
        tap(240, 550);
        waitUntil(() -> banner() != null);
        Sprite banner = banner();
        assertTrue(banner.getTextureRegion().getTexture().isLoadedToHardware());

        // Voting hides the banner. It must then be detached and its texture unloaded from
        // hardware.
        watchAndVote();
        assertFalse(banner.hasParent());
        assertFalse(banner.getTextureRegion().getTexture().isLoadedToHardware());
    }

    private Sprite banner() {
        // The banner is taken as the first `Sprite` whose y is exactly 40, close to the bottom
        // edge of the scene.
        return (Sprite) find(scene(), e -> e instanceof Sprite && e.getY() == 40);
    }

    /** Enters the dance tutorial and waits for the game's cross-promotion images. */
    private void enterGameWithCrossImages() throws InterruptedException {
        // (240, 250) is the learn-the-moves tile that `LearnTheMovesTest` also taps.
        tap(240, 250);
        waitUntil(() -> banner() != null);
        // The sleep gives wall-clock time to work outside the main looper. `play` then runs 0.6 s
        // of queued looper work.
        Thread.sleep(300);
        play(0.6);
    }

    @Test
    public void theGameBannerBackImageAndHouseAdsOpenTheirLinks() throws Exception {
        server.config().put("crossPromotionEnabled", true);
        startGame();
        waitUntil(() -> resourceManager.getInstance().getMenuScene().crossIcon != null);
        enterGameWithCrossImages();
        tap(240, 40);
        assertEquals("market://details?id=org.example.dance.banner", openedLink());

        // On this first visit, back asks with a dialog, and its neutral button goes back to the
        // menu.
        back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        play(0.1);
        assertTrue(scene() instanceof menuScene);
        // The `Welcome to` text is the menu house ad shown after the return; tapping it opens the
        // splash link and closes the ad.
        assertNotNull(findText("Welcome to"));
        tap(240, 100);
        assertEquals("market://details?id=org.example.dance.splash", openedLink());
        assertNull(findText("Welcome to"));

        enterGameWithCrossImages();
        // On the second visit, back shows the back image with its own `X` instead of the dialog.
        back();
        Entity backImage = findText("X").getParent().getParent();
        tap(backImage);
        assertEquals("market://details?id=org.example.dance.back", openedLink());
        // The back image's cross leads to the menu.
        tap(findText("X"));
        assertTrue(scene() instanceof menuScene);

        assertNotNull(findText("Welcome to"));
        // Back on the menu first closes the house ad, and the menu stays.
        back();
        assertNull(findText("Welcome to"));
        // With the ad gone, a tap at (50, 400) leaves the menu scene in place.
        tap(50, 400);
        assertTrue(scene() instanceof menuScene);
    }
}
