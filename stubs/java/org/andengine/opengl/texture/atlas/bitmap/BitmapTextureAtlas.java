/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.source.BitmapTextureSource;

/** Nothing is uploaded: there is no GPU texture to place sources in; it only knows whether it is loaded. */
public class BitmapTextureAtlas {
    private boolean mLoaded;

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight) {
    }

    public void addTextureAtlasSource(BitmapTextureSource pSource, int pX, int pY) {
    }

    public void load() { mLoaded = true; }

    public void unload() { mLoaded = false; }

    public boolean isLoadedToHardware() { return mLoaded; }
}
