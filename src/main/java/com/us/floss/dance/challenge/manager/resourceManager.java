/*
 * Keeps one shared instance that every scene reads. prepareManager must run first, storing the
 * activity, engine and vertex buffer manager; then loadResources builds the fonts and textures
 * from the activity's assets. The activity later stores its overlay views here, scenes are
 * registered so others can reach them, and setters hold the choices and flags read elsewhere.
 */
package com.us.floss.dance.challenge.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;
import com.us.floss.dance.challenge.gameActivity;
import com.us.floss.dance.challenge.scenes.gameScene;
import com.us.floss.dance.challenge.scenes.menuScene;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.BitmapTextureSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Holds what the scenes share: the activity and engine, the fonts and textures, the Android views
 * laid over the game, the current scenes and the player's choices.
 */
public class resourceManager {

    /**
     * Created with the class, so getInstance does not return null, but its fields stay null until
     * prepareManager and loadResources run.
     */
    private static final resourceManager INSTANCE = new resourceManager();

    public gameActivity activity;
    public Engine mEngine;
    public VertexBufferObjectManager vbo;

    public Font menuFont, menuFontPlay, questionsFont, houseAdsFont, houseAdsFont2;

    public ITextureRegion backgroundTxte, background2Txte, logoTxte, loadingTxte;
    public ITextureRegion p4Txte, p5Txte, p6Txte, p7Txte, p8Txte, p9Txte, p10Txte;
    public ITextureRegion noAdsTxte, rateUsTxte, redButtonTxte, redButtonTxte2, blueButtonTxte;
    public ITextureRegion smashTxte, passTxte, op1, op2, redCheckTxte, blueCheckTxte, orTxte;
    public ITextureRegion nextQuestionTxte, likeTxte, avatarTxte, addCommentTxte;

    public EditText edText, edText3;
    public MoPubView moPubView;
    public LinearLayout nativeAdContainer, nativeAdContainer2, nativeAdContainer3;

    public int language;
    /**
     * Holds m until another choice is stored.
     */
    public String gender = "m";
    public int category;
    public boolean gameSceneOn;

    private menuScene menuScene;
    private gameScene gameScene;
    private boolean myQuestions;
    /**
     * Starts at 1, so getAllowPercentages is true until a setter call changes it.
     */
    private int allowPercentages = 1;
    private boolean nativeEnabled;
    /**
     * Fixed at 5: nothing here changes it.
     */
    private int numberAds = 5;

    public static resourceManager getInstance() {
        return INSTANCE;
    }

    public static void prepareManager(gameActivity activity) {
        getInstance().activity = activity;
        // The activity's engine exists by the time it calls this from onCreateResources.
        getInstance().mEngine = activity.getEngine();
        getInstance().vbo = activity.getVertexBufferObjectManager();
    }

    public void loadResources() {
        // Each size gets its own font and atlas, so the five fonts below are separate textures.
        menuFont = createFont(26);
        menuFontPlay = createFont(60);
        questionsFont = createFont(22);
        houseAdsFont = createFont(16);
        houseAdsFont2 = createFont(20);

        backgroundTxte = loadTexture("background.png");
        background2Txte = loadTexture("background2.png");
        logoTxte = loadTexture("logo.png");
        loadingTxte = loadTexture("loading.png");
        p4Txte = loadTexture("p4.png");
        p5Txte = loadTexture("p5.png");
        p6Txte = loadTexture("p6.png");
        p7Txte = loadTexture("p7.png");
        p8Txte = loadTexture("p8.png");
        p9Txte = loadTexture("p9.png");
        p10Txte = loadTexture("p10.png");
        noAdsTxte = loadTexture("noAds.png");
        rateUsTxte = loadTexture("rateUs.png");
        redButtonTxte = loadTexture("redButton.png");
        redButtonTxte2 = loadTexture("redButton2.png");
        blueButtonTxte = loadTexture("blueButton.png");
        smashTxte = loadTexture("smash.png");
        passTxte = loadTexture("pass.png");
        op1 = loadTexture("op1.png");
        op2 = loadTexture("op2.png");
        redCheckTxte = loadTexture("redCheck.png");
        blueCheckTxte = loadTexture("blueCheck.png");
        orTxte = loadTexture("or.png");
        nextQuestionTxte = loadTexture("nextQuestion.png");
        likeTxte = loadTexture("like.png");
        avatarTxte = loadTexture("avatar.png");
        addCommentTxte = loadTexture("addComment.png");
    }

    private Font createFont(float size) {
        // Every font is bold white default typeface on a 256 by 256 atlas; glyphs are drawn into
        // it as text needs them.
        Font font = FontFactory.create(activity.getFontManager(), activity.getTextureManager(), 256, 256,
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD), size, Color.WHITE);
        // load() hands the atlas to the texture manager; without it the text has no texture on
        // screen.
        font.load();
        return font;
    }

    private ITextureRegion loadTexture(String name) {
        Bitmap bitmap;
        try {
            // Names are looked up under gfx/ in the assets, so logo.png is read from gfx/logo.png.
            InputStream in = activity.getAssets().open("gfx/" + name);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            // A missing file stops the start with its path in the message, rather than leaving a
            // null region for a scene.
            throw new IllegalStateException("Missing texture gfx/" + name, e);
        }
        BitmapTextureSource source = new BitmapTextureSource(bitmap);
        // Each image gets an atlas of exactly its own size with the source at the origin, so the
        // region covers the whole atlas: a 200 by 100 image yields a 200 by 100 region.
        BitmapTextureAtlas texture = new BitmapTextureAtlas(activity.getTextureManager(), bitmap.getWidth(), bitmap.getHeight());
        texture.addTextureAtlasSource(source, 0, 0);
        // load() registers the atlas with the texture manager so that it is uploaded for drawing.
        texture.load();
        return TextureRegionFactory.createFromSource(texture, source, 0, 0);
    }

    public void registerMenuScene(menuScene menuScene) {
        // getMenuScene returns null until this is called; sceneManager.loadMenuScene and the
        // activity's house ads depend on it.
        this.menuScene = menuScene;
    }

    public menuScene getMenuScene() {
        return menuScene;
    }

    public void setGameScene(gameScene gameScene) {
        // The activity's comment input reads this on each edit and skips null.
        this.gameScene = gameScene;
    }

    public gameScene getGameScene() {
        return gameScene;
    }

    public void registerMyQuestions(boolean myQuestions) {
        this.myQuestions = myQuestions;
    }

    public boolean getMyQuestions() {
        return myQuestions;
    }

    /**
     * 1 lets the game save votes to the server, any other value stops it.
     */
    public void setAllowSetPercentages(int allow) {
        allowPercentages = allow;
    }

    public boolean getAllowPercentages() {
        // Only exactly 1 counts: 0, 2 or -1 all read as false.
        return allowPercentages == 1;
    }

    public void setNativeEnabled(boolean nativeEnabled) {
        this.nativeEnabled = nativeEnabled;
    }

    public int getNumberAds() {
        return numberAds;
    }
}
