/* Stand-in for AndEngine (GLES2 anchor-center flavour): no rendering, see README. */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/** The root of a scene graph: its touch areas, then its touch listener, get the touches. */
public class Scene extends Entity {
    private final List<IEntity> mTouchAreas = new ArrayList<IEntity>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private Background mBackground;

    public void registerTouchArea(IEntity pTouchArea) {
        if (pTouchArea != null) mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(IEntity pTouchArea) {
        return mTouchAreas.remove(pTouchArea);
    }

    public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    public void setBackground(Background pBackground) { mBackground = pBackground; }

    /**
     * The touch areas whose bounds hold the point, in the order they were registered (back to front,
     * AndEngine's default); the first to take it ends it, else the scene touch listener gets it.
     */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        for (IEntity touchArea : new ArrayList<IEntity>(mTouchAreas)) {
            Entity area = (Entity) touchArea;
            if (!mTouchAreas.contains(area) || !area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) continue;
            float[] local = area.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    @Override
    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        return new float[]{pX, pY};
    }

    @Override
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        return new float[]{pX, pY};
    }
}
