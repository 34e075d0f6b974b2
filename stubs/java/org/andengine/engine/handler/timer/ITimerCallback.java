/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
