/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.BitmapTextureSource;

public class TextureRegionFactory {
    public static TextureRegion createFromSource(BitmapTextureAtlas pAtlas, BitmapTextureSource pSource, int pX, int pY) {
        return new TextureRegion(pAtlas, pSource.getTextureWidth(), pSource.getTextureHeight());
    }
}
