/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.opengl.font;

public class Font {
    private final float mSize;

    Font(float pSize) {
        mSize = pSize;
    }

    public float getSize() { return mSize; }

    public void load() {
    }
}
