/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public class BitmapTextureSource {
    private final Bitmap mBitmap;

    public BitmapTextureSource(Bitmap pBitmap) {
        mBitmap = pBitmap;
    }

    public int getTextureWidth() { return mBitmap.getWidth(); }

    public int getTextureHeight() { return mBitmap.getHeight(); }
}
