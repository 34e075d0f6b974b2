/*
 * Binds a billing service built in the test through Robolectric and checks that the menu has the
 * premium price by 2.1 s after loading, not at 1.9 s. Without a bound service, the price stays
 * null.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.us.floss.dance.challenge.manager.resourceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class PremiumPriceTest extends GameTestBase {

    @Test
    public void twoSecondsAfterTheMenuTheBoundBillingServiceGivesThePrice() {
        // Answers every requested SKU with the same price, as JSON strings in `DETAILS_LIST`, with
        // `RESPONSE_CODE` 0 for success.
        IInAppBillingService.Stub billing = new IInAppBillingService.Stub() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                ArrayList<String> details = new ArrayList<String>();
                for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                    details.add("{\"productId\":\"" + sku + "\",\"price\":\"1,99 €\"}");
                }
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                // Buying is not exercised, so an empty bundle is enough.
                return new Bundle();
            }
        };
        // Registered before `startGame`, so any bind the game makes for this component gets this
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        startGame();

        // 1.9 s and then 0.2 s more bracket the 2 s delay: the price is still null at 1.9 s and
        // set by 2.1 s.
        play(1.9);
        assertNull(resourceManager.getInstance().getMenuScene().premiumPrice);
        play(0.2);
        // `premiumId` is the SKU the game asked for, echoed back as `productId`.
        assertEquals("freetopremium", resourceManager.getInstance().getMenuScene().premiumId);
        assertEquals("1,99 €", resourceManager.getInstance().getMenuScene().premiumPrice);
    }

    @Test
    public void withoutABillingServiceThereIsNoPrice() {
        startGame();

        // 2.5 s is past the 2 s delay, yet no price arrives without a service.
        play(2.5);
        assertNull(resourceManager.getInstance().getMenuScene().premiumPrice);
    }
}
