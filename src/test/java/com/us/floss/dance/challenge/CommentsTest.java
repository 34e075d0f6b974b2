/*
 * Plays a game against the test server's data and checks the comment list under a video: order by
 * likes, expanding and collapsing, liking, and writing a comment. Server saves happen outside
 * engine time, so checks either wait until a row changes or give real and engine time before
 * asserting that a save did not come.
 */
package com.us.floss.dance.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.us.floss.dance.challenge.sprites.Likes;

import org.andengine.entity.Entity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends GameTestBase {

    private Entity like(String commentId) {
        // Each like sprite carries its comment's objectId, which is how a test finds the button of
        // one comment.
        return find(scene(), e -> e instanceof Likes && ((Likes) e).getObjectId().equals(commentId));
    }

    /** Room for a save that should not come: engine time, real time for the server, engine time again. */
    private void giveTheServerTimeToAnswer() throws InterruptedException {
        play(0.5);
        Thread.sleep(300);
        play(0.5);
    }

    @Test
    public void commentsAreListedMostLikedFirstAndThePlayerCanLikeAndComment() throws Exception {
        startGame();
        tap(240, 550);
        watchAndVote();
        waitUntil(() -> findText("Anonymous12") != null);

        assertNotNull(findText("3 Comments"));
        float mostLiked = findText("Anonymous345").getSceneCenterCoordinates()[1];
        float second = findText("Anonymous6").getSceneCenterCoordinates()[1];
        float least = findText("Anonymous12").getSceneCenterCoordinates()[1];
        assertTrue(mostLiked > second && second > least);

        tap(findText("SHOW MORE COMMENTS"));
        play(0.5);
        assertNotNull(findText("SHOW LESS COMMENTS"));
        assertTrue(findText("Anonymous12").getSceneCenterCoordinates()[1] > least + 300);

        tap(like("com2"));
        waitUntil(() -> server.row("userComments", "objectId", "com2").optInt("numLikes") == 8);
        tap(like("com3"));
        giveTheServerTimeToAnswer();
        // The second like, on com3, leaves its count at 4: this check waits for a save that must
        // not come rather than for a change.
        assertEquals(4, server.row("userComments", "objectId", "com3").getInt("numLikes"));

        tap(findText("SHOW LESS COMMENTS"));
        play(0.5);
        tap(findText("Add Comment"));
        assertEquals(View.VISIBLE, activity.edText.getVisibility());

        activity.edText.setText("a");
        tap(findText("SEND"));
        giveTheServerTimeToAnswer();
        // Still 4 rows: a one-letter comment is not saved, and Your Comment is still on screen.
        assertEquals(4, server.rows("userComments").size());
        assertNotNull(findText("Your Comment"));

        activity.edText.setText("Great moves");
        // The typed text shows in the scene at once, through the input's text watcher in the
        // activity.
        assertNotNull(findText("Great moves"));
        tap(findText("SEND"));
        waitUntil(() -> server.row("userComments", "comment", "Great moves") != null);
        JSONObject saved = server.row("userComments", "comment", "Great moves");
        assertEquals("vid1", saved.getString("idQuestion"));
        assertTrue(saved.getString("username").startsWith("Anonymous"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks !"));
    }
}
