/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.util;

import android.graphics.Bitmap;

import org.andengine.entity.Entity;

/** There is no renderer to read pixels from: every grab fails through its callback. */
public class ScreenGrabber extends Entity {
    public void grab(int pX, int pY, int pWidth, int pHeight, IScreenGrabberCallback pCallback) {
        pCallback.onScreenGrabFailed(new UnsupportedOperationException("no renderer to grab from"));
    }

    public interface IScreenGrabberCallback {
        void onScreenGrabbed(Bitmap pBitmap);

        void onScreenGrabFailed(Exception pException);
    }
}
