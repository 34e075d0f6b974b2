/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.util.adt.color;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color RED = new Color(1, 0, 0);
    public static final Color YELLOW = new Color(1, 1, 0);

    /**
     * Fixed once built here; AndEngine's Color has setters.
     */
    public final float red, green, blue, alpha;

    public Color(float pRed, float pGreen, float pBlue) {
        red = pRed;
        green = pGreen;
        blue = pBlue;
        alpha = 1;
    }
}
