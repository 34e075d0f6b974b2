/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A touch in camera coordinates (y up). */
public class TouchEvent {
    private final int mAction;
    private final float mX, mY;

    public TouchEvent(int pAction, float pX, float pY) {
        mAction = pAction;
        mX = pX;
        mY = pY;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public boolean isActionDown() { return mAction == MotionEvent.ACTION_DOWN; }

    public boolean isActionUp() { return mAction == MotionEvent.ACTION_UP; }

    public boolean isActionMove() { return mAction == MotionEvent.ACTION_MOVE; }
}
