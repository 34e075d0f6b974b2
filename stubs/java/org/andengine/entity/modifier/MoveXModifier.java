/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.modifier;

public class MoveXModifier extends MoveModifier {
    public MoveXModifier(float pDuration, float pFromX, float pToX) {
        super(pDuration, pFromX, 0, pToX, 0, true, false);
    }
}
