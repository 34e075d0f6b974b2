package com.us.floss.dance.challenge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.parse.ParseReset;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import parseserver.ParseServerStub;

/**
 * Starts the server stand-in with its seed data, then the game as Android would; the player's
 * taps go to the engine's surface view, and engine time runs with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GrantedApplication.class)
public abstract class GameTestBase {
    protected ParseServerStub server;
    protected gameActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ParseServerStub.start();
    }

    @After
    public void resetParse() {
        ParseReset.destroy();
    }

    /** Starts the game and waits for the menu's remote config. */
    protected void startGame() {
        activity = Robolectric.buildActivity(gameActivity.class).setup().get();
        waitUntil(() -> findText("LOADING") == null);
    }

    protected Scene scene() {
        return activity.getEngine().getScene();
    }

    /** Runs the main looper, answers from the server included, until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited 10 s in vain");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void play(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** A tap (down, then up) on the screen point of a scene point. */
    protected void tap(float x, float y) {
        View view = activity.surfaceView;
        float sx = x * (view.getWidth() > 0 ? view.getWidth() : 480) / 480f;
        float sy = (800 - y) * (view.getHeight() > 0 ? view.getHeight() : 800) / 800f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        play(0.1);
    }

    protected void tap(Entity entity) {
        float[] centre = entity.getSceneCenterCoordinates();
        tap(centre[0], centre[1]);
    }

    protected Text findText(String part) {
        return (Text) find(scene(), e -> e instanceof Text && ((Text) e).getText().toString().contains(part));
    }

    /** The first entity, depth first, that the scene shows and that matches. */
    protected static Entity find(Entity entity, Predicate<Entity> matches) {
        if (matches.test(entity)) return entity;
        for (int i = 0; i < entity.getChildCount(); i++) {
            Entity found = find((Entity) entity.getChildByIndex(i), matches);
            if (found != null) return found;
        }
        return null;
    }

    protected static List<Text> texts(Entity entity) {
        List<Text> found = new ArrayList<Text>();
        if (entity instanceof Text) found.add((Text) entity);
        for (int i = 0; i < entity.getChildCount(); i++) found.addAll(texts((Entity) entity.getChildByIndex(i)));
        return found;
    }

    /** The video shown last. */
    protected VideoView video() {
        return findView(VideoView.class);
    }

    /** Watches the current video to its end, votes with the lower button and waits for the comments panel. */
    protected void watchAndVote() {
        waitUntil(() -> video() != null);
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        tap(240, 150);
        waitUntil(() -> findText("Comments") != null);
    }

    protected int maxLevel() {
        DataBase db = new DataBase(activity);
        db.open();
        int max = db.getMaxLevel();
        db.close();
        return max;
    }

    /** The view of this type shown last over the game. */
    protected <T extends View> T findView(Class<T> type) {
        ViewGroup frame = activity.frameLayout;
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(frame.getChildAt(i))) return type.cast(frame.getChildAt(i));
        }
        return null;
    }
}
