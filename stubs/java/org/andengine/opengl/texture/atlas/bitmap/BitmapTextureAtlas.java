/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.source.BitmapTextureSource;

/** Keeps where each source is placed; nothing is uploaded. */
public class BitmapTextureAtlas {
    private final int mWidth, mHeight;

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public void addTextureAtlasSource(BitmapTextureSource pSource, int pX, int pY) {
        if (pX + pSource.getTextureWidth() > mWidth || pY + pSource.getTextureHeight() > mHeight) {
            throw new IllegalArgumentException("the source does not fit in the atlas");
        }
    }

    public void load() {
    }
}
