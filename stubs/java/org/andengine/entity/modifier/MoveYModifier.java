/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.modifier;

public class MoveYModifier extends MoveModifier {
    public MoveYModifier(float pDuration, float pFromY, float pToY) {
        super(pDuration, 0, pFromY, 0, pToY, false, true);
    }
}
