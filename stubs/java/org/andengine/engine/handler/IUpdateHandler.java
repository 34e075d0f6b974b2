/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
