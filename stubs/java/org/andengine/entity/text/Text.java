/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Its size is estimated from the font size and its characters. */
public class Text extends Entity {
    private final Font mFont;
    private CharSequence mText;

    public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        mFont = pFont;
        setText(pText);
    }

    public CharSequence getText() { return mText; }

    public void setText(CharSequence pText) {
        mText = pText == null ? "" : pText;
        int longest = 0;
        String[] lines = mText.toString().split("\n", -1);
        for (String line : lines) longest = Math.max(longest, line.length());
        float size = mFont == null ? 0 : mFont.getSize();
        setSize(longest * size * 0.55f, lines.length * size * 1.2f);
    }
}
