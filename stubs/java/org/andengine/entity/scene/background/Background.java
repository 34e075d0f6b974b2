/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.scene.background;

public class Background {
    public Background() {
    }

    public Background(float pRed, float pGreen, float pBlue) {
    }
}
