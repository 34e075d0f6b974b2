package com.us.floss.dance.challenge;

import android.view.View;
import android.widget.TextView;

import org.andengine.entity.text.Text;
import org.junit.Test;

/**
 * The start, not a test: the game as Android starts it, on the server stand-in, for a few seconds of
 * engine time; then what the player sees. Run it with the README's start command.
 */
public class StartGame extends GameTestBase {

    @Test
    public void start() {
        startGame();
        play(3);
        System.out.println("== " + activity.getString(R.string.app_name) + ": " + scene().getClass().getSimpleName());
        for (Text text : texts(scene())) {
            float[] at = text.getSceneCenterCoordinates();
            System.out.printf("  text at (%.0f, %.0f): %s%n", at[0], at[1], text.getText().toString().replace("\n", " / "));
        }
        for (int i = 0; i < activity.frameLayout.getChildCount(); i++) {
            View view = activity.frameLayout.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
                System.out.println("  view shown: " + view.getClass().getSimpleName() + text);
            }
        }
    }
}
