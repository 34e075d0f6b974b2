/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Keeps no place on its atlas, unlike AndEngine's; only its size.
 */
public class TextureRegion implements ITextureRegion {
    private final BitmapTextureAtlas mTexture;
    private final float mWidth, mHeight;

    public TextureRegion(BitmapTextureAtlas pTexture, float pWidth, float pHeight) {
        mTexture = pTexture;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public BitmapTextureAtlas getTexture() { return mTexture; }

    @Override
    public float getWidth() { return mWidth; }

    @Override
    public float getHeight() { return mHeight; }
}
