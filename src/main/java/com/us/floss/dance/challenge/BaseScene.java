package com.us.floss.dance.challenge;

import com.us.floss.dance.challenge.manager.sceneManager;

import org.andengine.entity.scene.Scene;

/**
 * What every scene of the game answers: the back key, its type and its disposal.
 */
public abstract class BaseScene extends Scene {

    public abstract void onBackKeyPressed();

    public abstract sceneManager.sceneType getSceneType();

    public abstract void disposeScene();
}
