package com.us.floss.dance.challenge.sprites;

import com.us.floss.dance.challenge.manager.resourceManager;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * The like button of one comment; it keeps the comment's objectId.
 */
public class Likes extends Sprite {
    private String objectId;

    public Likes(float x, float y, ITextureRegion texture, resourceManager res, String objectId) {
        super(x, y, texture, res.vbo);
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
