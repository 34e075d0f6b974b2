/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls its callback once its seconds have passed; when auto-reset, again every time they pass. */
public class TimerHandler implements IUpdateHandler {
    private final float mTimerSeconds;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;
    private float mSecondsElapsed;
    private boolean mCallbackTriggered;

    public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mCallbackTriggered) return;
        mSecondsElapsed += pSecondsElapsed;
        if (!mAutoReset) {
            if (mSecondsElapsed >= mTimerSeconds) {
                mCallbackTriggered = true;
                mTimerCallback.onTimePassed(this);
            }
            return;
        }
        // As often as its seconds fit in the time that passed, so short timers keep their pace.
        while (mTimerSeconds > 0 && mSecondsElapsed >= mTimerSeconds) {
            mSecondsElapsed -= mTimerSeconds;
            mTimerCallback.onTimePassed(this);
        }
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mCallbackTriggered = false;
    }
}
