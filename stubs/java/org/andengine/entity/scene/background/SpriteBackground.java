/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground extends Background {
    private final Sprite mSprite;

    public SpriteBackground(Sprite pSprite) {
        mSprite = pSprite;
    }
}
