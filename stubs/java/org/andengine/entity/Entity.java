/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the scene graph: x/y is its centre, measured from its parent's lower-left corner, y up.
 * It keeps its state for the game to read; nothing is drawn.
 */
public class Entity implements IEntity {
    protected float mX, mY, mWidth, mHeight;
    private float mScale = 1, mAlpha = 1, mRotation;
    private float mRed = 1, mGreen = 1, mBlue = 1;
    private Entity mParent;
    private final List<Entity> mChildren = new ArrayList<Entity>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final List<MoveModifier> mEntityModifiers = new ArrayList<MoveModifier>();

    public Entity() {
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public void setX(float pX) { mX = pX; }

    public void setY(float pY) { mY = pY; }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * One scale serves both axes here, where AndEngine keeps scale x and scale y apart.
     */
    public float getScaleX() { return mScale; }

    public void setScale(float pScale) { mScale = pScale; }

    public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    public void setRotation(float pRotation) { mRotation = pRotation; }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        setColor(pRed, pGreen, pBlue);
        mAlpha = pAlpha;
    }

    public void setColor(Color pColor) {
        setColor(pColor.red, pColor.green, pColor.blue, pColor.alpha);
    }

    /** An Android packed colour (android.graphics.Color); its alpha is left as it is. */
    public void setColor(int pPackedColor) {
        setColor(((pPackedColor >> 16) & 0xFF) / 255f, ((pPackedColor >> 8) & 0xFF) / 255f, (pPackedColor & 0xFF) / 255f);
    }

    public boolean hasParent() { return mParent != null; }

    public Entity getParent() { return mParent; }

    public int getChildCount() { return mChildren.size(); }

    public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

    public void attachChild(IEntity pEntity) {
        if (pEntity == null) return;
        Entity child = (Entity) pEntity;
        if (child.mParent != null) throw new IllegalStateException("pEntity already has a parent!");
        child.mParent = this;
        mChildren.add(child);
    }

    public boolean detachChild(IEntity pEntity) {
        if (pEntity == null || !mChildren.remove(pEntity)) return false;
        ((Entity) pEntity).mParent = null;
        return true;
    }

    public void detachChildren() {
        for (Entity child : mChildren) child.mParent = null;
        mChildren.clear();
    }

    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        if (pUpdateHandler != null) mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void registerEntityModifier(MoveModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    /** Its update handlers, then its entity modifiers, then its children; each may change the lists. */
    @Override
    public void onUpdate(float pSecondsElapsed) {
        for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            if (mUpdateHandlers.contains(handler)) handler.onUpdate(pSecondsElapsed);
        }
        for (MoveModifier modifier : new ArrayList<MoveModifier>(mEntityModifiers)) {
            if (modifier.onUpdate(pSecondsElapsed, this)) mEntityModifiers.remove(modifier);
        }
        for (Entity child : new ArrayList<Entity>(mChildren)) child.onUpdate(pSecondsElapsed);
    }

    @Override
    public void reset() {
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    /** Scene coordinates to this entity's own (origin at its lower-left corner, unscaled). */
    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        float[] inParent = mParent == null ? new float[]{pX, pY} : mParent.convertSceneCoordinatesToLocalCoordinates(pX, pY);
        // Rotation plays no part in these conversions or in contains here, unlike AndEngine, whose
        // transforms also apply the entity's rotation.
        return new float[]{(inParent[0] - mX) / mScale + mWidth / 2, (inParent[1] - mY) / mScale + mHeight / 2};
    }

    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        float x = mX + (pX - mWidth / 2) * mScale, y = mY + (pY - mHeight / 2) * mScale;
        return mParent == null ? new float[]{x, y} : mParent.convertLocalCoordinatesToSceneCoordinates(x, y);
    }

    public float[] getSceneCenterCoordinates() {
        return convertLocalCoordinatesToSceneCoordinates(mWidth / 2, mHeight / 2);
    }

    public boolean contains(float pX, float pY) {
        float[] local = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }
}
