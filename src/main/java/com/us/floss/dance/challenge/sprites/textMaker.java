package com.us.floss.dance.challenge.sprites;

import com.us.floss.dance.challenge.manager.resourceManager;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

/**
 * A text of the game scene that can be marked changeable, so that it may be written again.
 */
public class textMaker extends Text {
    private boolean changeable;

    public textMaker(float x, float y, Scene scene, int lines, boolean changeable, Font font) {
        super(x, y, font, "", resourceManager.getInstance().vbo);
        this.changeable = changeable;
    }

    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }
}
