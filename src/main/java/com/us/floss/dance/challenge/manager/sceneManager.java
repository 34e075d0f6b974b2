package com.us.floss.dance.challenge.manager;

import com.us.floss.dance.challenge.BaseScene;
import com.us.floss.dance.challenge.scenes.gameScene;
import com.us.floss.dance.challenge.scenes.menuScene;

/**
 * Creates the scenes and sets the one the engine shows.
 */
public class sceneManager {

    private static final sceneManager INSTANCE = new sceneManager();

    private String nameScene;

    public enum sceneType {
        SCENE_MENU,
        SCENE_GAME
    }

    public static sceneManager getSceneInstance() {
        return INSTANCE;
    }

    public void setNameScene(String nameScene) {
        this.nameScene = nameScene;
    }

    /**
     * The menu asks the server for its remote config as soon as it exists.
     */
    public BaseScene createMenuScene() {
        menuScene menu = new menuScene();
        menu.getConfig();
        return menu;
    }

    public void loadMenuScene() {
        resourceManager.getInstance().mEngine.setScene(resourceManager.getInstance().getMenuScene());
    }

    public void loadAndCreateGameScene(int level) {
        resourceManager.getInstance().mEngine.setScene(new gameScene(level));
    }
}
