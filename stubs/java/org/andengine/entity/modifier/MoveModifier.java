/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/** Moves an entity in a straight line, at an even pace, over its duration. */
public class MoveModifier {
    private final float mDuration, mFromX, mFromY, mToX, mToY;
    private final boolean mMovesX, mMovesY;
    private float mSecondsElapsed;

    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY) {
        this(pDuration, pFromX, pFromY, pToX, pToY, true, true);
    }

    MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY, boolean pMovesX, boolean pMovesY) {
        mDuration = pDuration;
        mFromX = pFromX;
        mFromY = pFromY;
        mToX = pToX;
        mToY = pToY;
        mMovesX = pMovesX;
        mMovesY = pMovesY;
    }

    /** Returns true once finished. */
    public boolean onUpdate(float pSecondsElapsed, Entity pEntity) {
        mSecondsElapsed = Math.min(mDuration, mSecondsElapsed + pSecondsElapsed);
        float done = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
        if (mMovesX) pEntity.setX(mFromX + (mToX - mFromX) * done);
        if (mMovesY) pEntity.setY(mFromY + (mToY - mFromY) * done);
        return done >= 1;
    }
}
