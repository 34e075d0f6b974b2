/*
 * Follows the first video. The game scene plays vid1's path from the server and hides loading once
 * the player is prepared. A vote is then saved on the server, and the split shows as percentages
 * and vote counts.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

import com.us.floss.dance.challenge.scenes.gameScene;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class WatchAndVoteTest extends GameTestBase {

    @Test
    public void theFirstVideoByIdPPlaysAndAVoteIsSavedAndSplit() throws Exception {
        startGame();
        tap(240, 550);

        waitUntil(() -> video() != null);
        assertEquals(gameScene.class, scene().getClass());
        // The expected path is read from the server's own seed row for vid1.
        assertEquals(server.row("videos", "objectId", "vid1").getString("videoPath"), shadowOf(video()).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
        assertNotNull(findText("LOADING"));
        // This player calls any size listener back at once with 64 by 64, as a real player would
        // once it knows the video size.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
                listener.onVideoSizeChanged(this, 64, 64);
            }
        };
        shadowOf(video()).getOnPreparedListener().onPrepared(player);
        assertNull(findText("LOADING"));
        assertEquals(View.GONE, findView(ProgressBar.class).getVisibility());

        watchAndVote();
        // The seed row's `laugh` must reach 4 while `lose` stays at 1.
        waitUntil(() -> server.row("videos", "objectId", "vid1").optInt("laugh") == 4);
        assertEquals(1, server.row("videos", "objectId", "vid1").getInt("lose"));

        // After 2 s of engine time the split shows: 1 and 4 votes give 1/5 = 20 % and 4/5 = 80 %.
        play(2);
        assertNotNull(findText("20 %"));
        assertNotNull(findText("80 %"));
        assertNotNull(findText("Votes: 1"));
        assertNotNull(findText("Votes: 4"));
    }
}
