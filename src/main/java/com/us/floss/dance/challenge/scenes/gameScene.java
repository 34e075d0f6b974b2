/*
 * Runs the main play screen as an AndEngine scene. For category 1 it fetches a list of videos from
 * Parse, plays each one in an Android VideoView layered over the engine surface, and lets the
 * player vote on it; it then animates the vote percentages and opens a Parse-backed comment panel.
 * The constructor builds the entities and starts background Parse queries, which overwrite the ad,
 * pacing and cross-promotion fields whenever they return. Control then moves through touch
 * callbacks: a vote leads to saveResults, showPercentages and two counting timers, and the first
 * counter to finish opens showComments. Tapping nextQ arms nextQuestion, and onSceneTouchEvent
 * then calls nextQuestion and createVideoView. Shared state sits in fields: listOfQuestions (taken
 * smallest key first), counters that pace ads and dialogs, and TimerHandler fields that several
 * methods reuse.
 */
package com.us.floss.dance.challenge.scenes;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.parse.ConfigCallback;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.us.floss.dance.challenge.BaseScene;
import com.us.floss.dance.challenge.DataBase;
import com.us.floss.dance.challenge.R;
import com.us.floss.dance.challenge.fivestars.FiveStarsDialog;
import com.us.floss.dance.challenge.manager.resourceManager;
import com.us.floss.dance.challenge.manager.sceneManager;
import com.us.floss.dance.challenge.sprites.Likes;
import com.us.floss.dance.challenge.sprites.pictures;
import com.us.floss.dance.challenge.sprites.preguntas;
import com.us.floss.dance.challenge.sprites.textMaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.ScreenGrabber;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.BitmapTextureSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.color.Color;

/**
 * Registers itself as the scene touch listener in the constructor, so onSceneTouchEvent receives
 * touches that no registered area consumed. Many button handlers also call onSceneTouchEvent by
 * hand with their own event, to reuse its advance, scroll and dismiss logic.
 */
public class gameScene extends BaseScene implements IOnSceneTouchListener {

    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------

    private preguntas currentQuestion;
    /**
     * The video entry being shown and voted on. startQuestions and nextQuestion set it to the
     * entry with the smallest key in listOfQuestions. The vote, comment, info and video callbacks
     * all read it, so it must be set before any of them run.
     */
    private pictures currentPicture;
    private IEntity currentEntity;
    private String advertisingId;
    private String crossLinkBack;
    private ITextureRegion crossIconBackTxte;
    String mCurrentPhotoPath;
    private String realPath;

    private Sprite currentPictureSprite;
    private Sprite[] likeList;
    private Sprite addComment, blueCheck, redCheck, s1, s2;
    private Sprite info, login, rctImage, rctLicense, rctOk;
    private Sprite rctInfo;
    private Sprite pass;
    private Sprite redButton, blueButton;
    private Sprite smash;
    private Sprite[] currentSprite;
    private Sprite currentAnimationSprite;
    private Sprite loading;
    private Sprite nextQ;
    private Sprite rateUs;
    private Sprite logoLoading;
    private Sprite laugh, lose, laughLabel, loseLabel, yes, noAds;
    private Sprite sBlackText, sMeme, sSave, sShare, sWhiteText;

    private Text title;
    private Text loadingTxt;
    private Text hateTxt, noTxt, yesTxt;
    private Text skip;
    private Text op1Percentage, op2Percentage;
    private Text op1Votes, op2Votes;
    private Text loadingComments;
    private Text inputText;
    private Text addCommentTxt;
    private Text report;
    private Text reportButton;
    private Text grammarButton;
    private Text skipButton;
    private Text closeLogin;
    private Text transitionTxt1;
    private Text transitionTxt2;
    private Text loadMoreCommentsTxt;
    private Text showMoreCommentsTxt;
    private Text numberOfComments;
    private Text okButton;
    private Text okButtonDesc;
    private textMaker op1, op2;
    private textMaker currentText;
    private textMaker name, surname, profession_1, profession_2, destined_1, destined_2;
    private textMaker static_text_1;
    private textMaker[] TextToShow;
    /**
     * timer, timerA and timerB are reassigned by showIntro, activateTimer and the percentage
     * animations. Unregistering through one of these fields reaches only the handler most recently
     * stored in it.
     */
    private TimerHandler timer, timerA, timerB, initialTimerSkip, timerSkip, menuSceneTimerHandler, timerVideos;
    private TimerHandler preAdTimer;
    private TimerHandler logoDancerAnimation;
    private ITextureRegion currentTexture;
    private TimerHandler reducingSize;
    private TimerHandler toAlpha;
    private TimerHandler timerOldMan;
    private TimerHandler timerTransition;

    private Rectangle mid;
    private Sprite op1_rct, op2_rct;
    private Sprite or;
    private Rectangle inputTextComment;
    private Rectangle rct, mediumSpeedKid, slowSpeedKid, normalSpeedKid;
    private Rectangle rctSkipButton;
    private Rectangle closeNative;
    private Rectangle removeAds;
    private Rectangle borderInApp;
    private Rectangle no, hate;
    private Rectangle rctOptions;
    private Rectangle rctReportButton;
    private Rectangle rctGrammarButton;
    private Rectangle rctAddComment;
    private Rectangle rctSkip;
    private Rectangle rctStats;
    private Rectangle rctPreAdLoading;
    private Rectangle rctMore;
    private Rectangle rctVideoBorder;
    private Rectangle rctPhoto;
    private Rectangle rctCommentsLineTop;
    private Rectangle rctCommentsLineBottom;
    private Rectangle next_rct;
    private Rectangle rctComments;

    private Text preAdLoading;

    private boolean multiTouch = false;

    IEntity[] entities;
    /**
     * Every sprite and text here takes its fonts, textures and vbo from res. Every Android view
     * change goes through res.activity, and sce is used to switch scenes.
     */
    resourceManager res = resourceManager.getInstance();
    sceneManager sce = sceneManager.getSceneInstance();

    private float countSkip;

    private int i = 0;

    private int counter, maxItems;
    private int count;
    private int counterLikeList;
    private int maxNumber;
    /**
     * Rotation angle of the loading sprite. It grows by 0.9 degrees on each frame while isLoading
     * is true, and nothing resets it.
     */
    private float scaleLoading;
    private LinkedList<preguntas> preguntasCollection;

    /**
     * w and h set the logical layout size. Nearly every position is derived from w/2 and h/2 (240
     * and 400), because AndEngine places entities by their centre.
     */
    private float w = 480;

    private float h = 800;

    private int currentImage = 0;
    private boolean landscape = false;
    private Boolean PollFishShown = false;

    private float pointer0LastX = 0, pointer0LastY = 0;
    private float pointer1LastX = 0, pointer1LastY = 0;
    private float initialDistanceBetweenPointers = 0;
    private float lastScale = 1, lastX = 0, lastY = 0;
    private boolean multiTouchA = false;
    private boolean multiTouchB = false;
    private boolean moreIsExpanded = false;
    private boolean isTextSelected = false;

    private int index = 0;
    private int numberOfText = 0;
    private int indexOfText = 0;
    private int r = 0;
    private int g = 0;
    private int b = 0;
    private int indexEntities = 0;
    /**
     * Pending videos, put in under their idP by the videos query. Readers copy the map into a
     * TreeMap so that the first entry is the smallest key.
     */
    private HashMap<Integer, pictures> listOfQuestions = new HashMap<Integer, pictures>();

    /**
     * Counts the questions since the last ad. showComments compares it with firstTimeAdsNumber and
     * showAdsEvery and resets it to 1 when an ad fires; hideNative also resets it.
     */
    private int currentQuestionNo = 1;
    private boolean questionsAvailable = true;
    private boolean timerEnabled = false;
    private int countPriority = 1;
    /**
     * The native-ad counts and the flags below start with these defaults; the params query in
     * getQuestionsToShowNative overwrites them when it returns.
     */
    private int questionsToShowNative = 8;
    private int questionsToShowNativeClose = 1;
    private int questionsToHideNative = 4;
    public boolean nativeEnabled = true;
    public boolean originalNativeEnabled = true;
    private boolean timerIsEnabled = false;
    /**
     * Interval in seconds for activateTimer. The option handlers set it to 2 before starting the
     * timer.
     */
    private float timerTime = 3;
    private boolean moderateRequestMode = false;
    /**
     * Budget shared by the report and grammar buttons. Each use costs one, and once it reaches 0
     * they only show a toast.
     */
    private int reportsLeft = 20;
    private boolean showMoreOptionsEnabled = false;
    private boolean isIntroActive = false;

    // IN APP PURCHASING

    private boolean inAppPurchaseEnabled = true;
    /**
     * Current values shown by the two percentage counters. showPercentages resets them to 0 and
     * the timers raise them by 1 per tick.
     */
    private float countPercentage1 = 0;
    private float countPercentage2 = 0;
    /**
     * Each percentage converted to a width on the matching option panel, e.g. 40 % of a 300-unit
     * panel gives 120.
     */
    private float pGoal1, pGoal2;
    /**
     * Remaining rewarded videos, shown on the offer button. The params query resets it to
     * initialVideoLeft.
     */
    private int videoLeft = 3;
    private int initialVideoLeft = 3;
    public boolean bannerEnabled = true;
    public boolean offerIsActive = false;
    private boolean nextQuestion = false;
    /**
     * Lets the firstTimeAdsNumber trigger in showComments fire only once per scene.
     */
    private boolean firstTimeAds = true;
    private boolean showAdMobInterstitial = true;
    /**
     * Every this many videos, attachLaughOrLose shows the rating dialog; it is compared with
     * currentQuestionNoFiveStars.
     */
    private int numberOfQuestionsForFiveStars = 10;
    private int currentQuestionNoFiveStars = 1;
    public boolean commentsShown = false;
    /**
     * Layout cursor for comment rows. xComm is the x used when a row is created, and yComm is the
     * offset down from the top of rctComments; newComment advances it and nextQuestion resets it
     * to 0.
     */
    private float xComm = 100, yComm = 0;
    private boolean moreComments = false;
    /**
     * Written by addLineBreaks and read by the next newComment call. Arguments are evaluated
     * first, so the count always belongs to the comment being laid out.
     */
    private int numLinesComment = 0;
    /**
     * The y where the current gesture started, recorded on the first down after each up. The
     * scroll test in onSceneTouchEvent compares move events against it.
     */
    private boolean isInitialY = false;
    private float initialY;
    /**
     * Real comment count from the last count query; it stays 0 even when the panel is sized as if
     * it held 2.
     */
    private int commentsCounter = 0;
    public Text premiumText;
    /**
     * Allows one comment like per question; nextQuestion clears it.
     */
    private boolean hasVoted = false;
    private boolean showComments = true;
    /**
     * Direction of the nextQ pulse (true means growing), with scaleFactor as its current scale;
     * both are driven by the update handler set up in defineButtons.
     */
    private boolean nextQUp = false;
    private float scaleFactor = 1;
    private float editText4OriginalY = 0;
    /**
     * Set by the option panels and cleared on the next advance. While true, the skip button does
     * not arm nextQuestion.
     */
    private boolean questionSelected = false;
    /**
     * Caps the comment rows built per panel at 30; showComments resets it before each query.
     */
    private int countNumberOfComments = 0;

    // CROSS PROMO

    private Sprite crossBannerSprite;
    /**
     * Downloaded images for cross promotion: crossIcon feeds the bottom banner and crossIconBack
     * the card shown on back.
     */
    public Bitmap crossIcon;
    private Bitmap crossIconBack;
    /**
     * True from the time createStaticCross runs until hideStaticCross runs, even if no banner
     * could be built.
     */
    public boolean staticCrossEnabled = false;
    public boolean crossEnabled;
    private String crossLink;
    private String crossText;

    public Supersonic mMediationAgent;
    public ScreenGrabber screenCapture;

    private boolean adsEnabled = true;
    /**
     * Stops the one-shot video start in timerVideos from running twice.
     */
    private boolean picturesLoaded = false;
    /**
     * While true, the loading sprite keeps spinning. The first video-size callback clears it and
     * nextQuestion sets it again.
     */
    private boolean isLoading = true;
    private boolean infoIsShown = false;
    private int partnerShare = 0;
    private int showAdsEvery = 5;
    /**
     * Incremented once per videos row received; timerVideos needs at least 1 before play can
     * start.
     */
    public int numberOfPicsLoaded = 0;
    /**
     * Shared by doAnimation, which raises it towards 1 for the fade-in, and doAction, which resets
     * it to 0 and grows the vote sprites up to about 0.5.
     */
    private float alphaCounter = 0;
    /**
     * True while the loading overlay and texts are on screen, so that they are added and removed
     * only once.
     */
    private boolean isLoadingAnimation = false;
    /**
     * Starts at 1 and rises once per advance; registerFabricEvent logs milestones from it.
     */
    private int seenVideosNumber = 1;
    private boolean showRateUs = true;
    private float scaleFactorRateUs = 1;
    private boolean showCrossPromoImage = false;
    /**
     * Set by the back key so that a pending timerVideos tick does not start playback after
     * leaving.
     */
    private boolean onBackPressed = false;
    private boolean logoDancerPosition = true;
    private boolean logoDancerPositionLogo = true;
    private int numberOfDances = 1;
    /**
     * Cleared when nextQuestion finds no entries left, which stops onSceneTouchEvent from creating
     * another VideoView.
     */
    private boolean availableVideos = true;
    private int numberOfVideos = 0;
    /**
     * True while the speed animation is on screen; the first scene release after that hides it and
     * enables the speed buttons.
     */
    private boolean animationIsActive = true;
    /**
     * The current Android video view. Each createVideoView replaces it, and the various close
     * paths remove it from res.activity.frameLayout.
     */
    public VideoView video;


    // ---------------------------------------------

    private String gender;
    private int firstTimeAdsNumber;

    /**
     * Local store used through open, read or write, and close around each call.
     */
    private DataBase db;
    /**
     * Kept in a field so that the count callback in showComments can run the same query again with
     * findInBackground.
     */
    private ParseQuery<ParseObject> queryComms;


    // ---------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------

    public gameScene(int level) {
        // The scene marks itself active in res and hands itself over before anything else is
        // built, so that code reaching the game scene through res finds this instance.
        res.gameSceneOn = true;

        db = new DataBase(res.activity);

        res.setGameScene(this);

        this.setOnSceneTouchListener(this);

        setAdInvisible();

        defineBackground();

        defineButtons();

        getQuestionsToShowNative();

        createAds();

        // getConfig and getQuestionsToShowNative both write moderateRequestMode,
        // firstTimeAdsNumber and numberOfQuestionsForFiveStars. Whichever callback returns last
        // wins, and until then the field defaults apply.
        getConfig();
    }

    /**
     * Fetches the Parse config in the background and copies its ad, pacing and cross-promotion
     * settings into fields; no caller waits for it. When cross promotion is on, it also downloads
     * two images. The game-screen icon becomes the bottom banner through createStaticCross. The
     * back icon is uploaded into an 805x512 texture atlas for showCross.
     */
    private void getConfig() {

        ParseConfig.getInBackground(new ConfigCallback() {
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {

                    crossLink = config.getString("CrossPromotionIconGameScreenLink");
                    crossLinkBack = config.getString("CrossPromotionLink");
                    crossEnabled = config.getBoolean("crossPromotionEnabled");
                    adsEnabled = config.getBoolean("adsEnabled");
                    partnerShare = config.getInt("partnerShare");
                    firstTimeAdsNumber = config.getInt("firstTimeAdsNumber");
                    numberOfQuestionsForFiveStars = config.getInt("numberOfQuestionsForFiveStars");
                    showAdsEvery = config.getInt("showAdsEvery");
                    bannerEnabled = config.getBoolean("bannerEnabled_WYRChallenge");
                    moderateRequestMode = config.getBoolean("moderateRequestMode");
                    showRateUs = config.getBoolean("showRateUs");
                    showCrossPromoImage = config.getBoolean("showCrossPromoImage");

                    // The banner loads only when ads are on and cross promotion is off, so this
                    // callback never loads it alongside the cross banner.
                    if (adsEnabled && !crossEnabled) res.activity.loadMoPubBanner();

                    if (crossEnabled) {

                        Log.e("crossEnabled", String.valueOf(crossEnabled));
                        // Casts the config value to a ParseFile and decodes it once its bytes
                        // arrive. createStaticCross then builds the sprite, and falls back to the
                        // menu scene's icon if decoding gives null.
                        ParseFile file = (ParseFile)config.get("CrossPromotionIconGameScreen");
                        file.getDataInBackground(new GetDataCallback() {
                            @Override
                            public void done(byte[] data, ParseException e) {
                                if (e == null) {
                                    crossIcon = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    createStaticCross();
                                } else {
                                    Log.i("info", e.getMessage());
                                }
                            }
                        });

                        ParseFile file2 = (ParseFile)config.get("CrossPromotionIcon");
                        file2.getDataInBackground(new GetDataCallback() {
                            @Override
                            public void done(byte[] data, ParseException e) {
                                if (e == null) {
                                    crossIconBack = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    if (crossIconBack != null) {
                                        try {
                                            // The bitmap becomes an atlas source at the origin,
                                            // and the atlas is loaded before the region is cut
                                            // from it. If this fails, the exception is swallowed
                                            // and crossIconBackTxte keeps its previous value.
                                            BitmapTextureSource cross = new BitmapTextureSource(crossIconBack);
                                            if (res.activity.getTextureManager() != null) {
                                                BitmapTextureAtlas texture = new BitmapTextureAtlas(res.activity.getTextureManager(), 805, 512);
                                                texture.addTextureAtlasSource(cross, 0, 0);
                                                texture.load();
                                                crossIconBackTxte = TextureRegionFactory.createFromSource(texture, cross, 0, 0);
                                            }
                                        } catch (Exception mE) {

                                        }
                                    }
                                } else {
                                    Log.i("info", e.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        });
        }

    /**
     * Reads every row of the params class and copies its settings into fields. Each row overwrites
     * the same fields, so with several rows the last one returned wins. videoLeft is reset to the
     * fetched initialVideoLeft so the offer starts full.
     */
    private void getQuestionsToShowNative() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("params");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> Messages, ParseException e) {
                if (e == null) {

                    for (ParseObject msg : Messages) {
                        questionsToShowNative = msg.getInt("questionsToShowNativeV2");
                        questionsToShowNativeClose = msg.getInt("questionsToShowNativeClose");
                        questionsToHideNative = msg.getInt("questionsToHideNative");
                        originalNativeEnabled = msg.getBoolean("nativeEnabled");
                        moderateRequestMode = msg.getBoolean("moderateRequestMode");
                        initialVideoLeft = msg.getInt("videoLeft");
                        videoLeft = initialVideoLeft;
                        firstTimeAdsNumber = msg.getInt("firstTimeAdsNumber");
                        showAdMobInterstitial = msg.getBoolean("showAdMobInterstitial");
                        numberOfQuestionsForFiveStars = msg.getInt("numberOfQuestionsForFiveStars");
                        showComments = msg.getBoolean("showComments");
                    }

                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
            }
        });

        // Runs straight away, before the query answers, so res receives the current nativeEnabled
        // rather than anything fetched.
        res.setNativeEnabled(nativeEnabled);
    }


    /**
     * The background sprite is centred at (w/2, h/2) so that it covers the 480x800 layout.
     */
    private void defineBackground() {
        this.setBackground(new SpriteBackground(new Sprite(w / 2, h / 2, res.background2Txte, res.vbo)));
    }

    /**
     * Creates nearly every persistent entity of the scene and wires its touch handling; most are
     * attached later by the methods that show them. It then chooses the start path. Category 1
     * without own questions queries the videos class and starts play once an entry has arrived.
     * Any other case hides the loading view and runs the transition texts that lead to the speed
     * buttons.
     */
    private void defineButtons() {

        title = new Text(w / 2, h - 120, res.menuFont, "SELECT YOUR SPEED", res.vbo);

        transitionTxt1 = new Text(w / 2, h / 2, res.menuFont, "ARE YOU READY?", res.vbo);

        transitionTxt2 = new Text(w / 2, h / 2, res.menuFont, "HA HA ! NOW SERIOUSLY...", res.vbo);

        transitionTxt1.setScale(1.5f);

        transitionTxt2.setScale(1.5f);

        // Reuses the texture of the menu scene's selected sprite, so that selection must exist
        // when this scene is built.
        logoLoading = new Sprite(w / 2 - 5, h / 2 + 140, res.getMenuScene().getCurrentSpriteSelected().getTextureRegion(), res.vbo);

        // Every 0.3 s this flips logoLoading horizontally and toggles logoDancerPositionLogo, so
        // the logo alternates its facing.
        logoDancerAnimation = new TimerHandler(0.3f, true, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {

                if (logoDancerPositionLogo) {
                    logoLoading.setFlippedHorizontal(true);
                    logoDancerPositionLogo = false;
                } else {
                    logoLoading.setFlippedHorizontal(false);
                    logoDancerPositionLogo = true;
                }
            }
        });

        logoLoading.setScale(1.5f);

        loading = new Sprite(w / 2, h / 2 - 50, res.loadingTxte, res.vbo);

        loadingTxt = new Text(w / 2 + 15, h / 2 - 120, res.menuFont, "LOADING . . .", res.vbo);

        loadingTxt.setScale(1.2f);

        loadingTxt.setColor(0.8f, 0.8f, 0.8f);

        // Only category 1 opens with the loading view and text. isLoadingAnimation records this so
        // that the first video-size callback knows to remove them.
        if (res.category == 1) {
            res.activity.showLoadingView();
            isLoadingAnimation = true;
            attachChild(loadingTxt);
        }

        loadingTxt.setScale(1.2f);

        // Rate Us icon

        rateUs = new Sprite(w / 2 , h / 2, res.rateUsTxte, res.vbo);

        // On release, nextQ removes the video view on the UI thread and takes itself out of the
        // scene and the touch areas. It then arms nextQuestion and forwards the event to
        // onSceneTouchEvent, whose action-up branch does the advance. A touch area that returns
        // true consumes the event, so the forwarding is needed for the scene listener to see it.
        nextQ = new Sprite(w - 55, h / 2 - 180, res.nextQuestionTxte, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX, final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pSceneTouchEvent.isActionUp()) {

                    // Android views may only be changed on the UI thread. The try block covers a
                    // video that is null or was already removed.
                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                res.activity.hideLoadingView();
                                res.activity.frameLayout.removeView(video);
                            } catch (Exception e) {

                            }
                        }
                    });

                    setScale(1);
                    // Unregistering before detachSelf stops taps from reaching an invisible
                    // button. showComments attaches it and registers it again.
                    gameScene.this.unregisterTouchArea(this);
                    detachSelf();

                    nextQuestion = true;
                    onSceneTouchEvent(gameScene.this, pSceneTouchEvent);
                }

                return true;
            }
        };

        // Per-frame animation hung on nextQ: it spins the loading sprite and pulses nextQ and
        // rateUs. scaleFactor falls by 0.009 per frame until it drops below 0.6, then climbs back
        // while nextQUp is set, until it reaches 1. rateUs follows a tenth as fast from 1, shown
        // minus 0.5, so after about 44 falling frames it has gone from scale 0.5 to about 0.46.
        nextQ.registerUpdateHandler(new IUpdateHandler() {

            @Override
            public void reset() {

            }

            @Override
            public void onUpdate(float pSecondsElapsed) {

                loading.setRotation(scaleLoading);

                // The angle advances only while a video is loading, so the spinner freezes
                // wherever it stands once the video has a size.
                if (isLoading) scaleLoading = scaleLoading + 0.9f;

                if (scaleFactor < 1 && nextQUp) {

                    nextQ.setScale(scaleFactor);


                    rateUs.setScale(scaleFactorRateUs - 0.5f);

                    scaleFactor = scaleFactor + 0.009f;

                    scaleFactorRateUs = scaleFactorRateUs + 0.0009f;



                } else {

                    // Reaching scale 1 while rising lands here: the direction flips to falling,
                    // and the same frame already shrinks by 0.009.
                    nextQUp = false;
                    nextQ.setScale(scaleFactor);

                    rateUs.setScale(scaleFactorRateUs - 0.5f);

                    scaleFactor = scaleFactor - 0.009f;

                    scaleFactorRateUs = scaleFactorRateUs - 0.0009f;

                    nextQ.setScale(scaleFactor);
                    rateUs.setScale(scaleFactorRateUs - 0.5f);

                    // Below 0.6 the direction turns to growing; the next frame takes the first
                    // branch.
                    if (scaleFactor < 0.6f) {
                        nextQUp = true;
                    }

                }

            }

        });

        // nextQ itself is registered as a scene update handler, so its handlers run every frame
        // even while nextQ is detached.
        registerUpdateHandler(nextQ);

        op1 = new textMaker(w / 2, h / 2, this, 1, true, resourceManager.getInstance().
                menuFontPlay);

        op2 = new textMaker(w / 2, h / 2, this, 1, true, resourceManager.getInstance().
                menuFontPlay);

        blueButton = new Sprite(740, h - 35, res.blueButtonTxte, res.vbo);

        blueButton.setAlpha(0.7f);

        blueButton.setScale(0.6f);

        // The '. . .' text opens the options overlay on release, and scales blueButton together
        // with itself to show the press.
        report = new Text(740, h - 25, res.menuFont, "   . . .   ", res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    blueButton.setScale(0.8f);
                    setScale(1.2f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);
                    blueButton.setScale(0.6f);
                    showMoreOptions();
                }

                return true;

            }
        };

        report.setScale(1.0f);
        report.setColor(Color.WHITE);

        // SHOW MORE OPTIONS

        // REPORT BUTTON

        rctReportButton = new Rectangle(650, h - 100, 200, 40, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.5f);
                }

                // On release the overlay closes first, then one report is spent and the current
                // question's reported count on the server goes up by one.
                if (pTouchEvent.isActionUp()) {
                    hideMoreOptions();
                    setScale(1.0f);
                    // The report and grammar buttons draw from the same budget, 20 per scene. At 0
                    // only a toast appears and nothing is sent.
                    if (reportsLeft > 0) {
                        reportsLeft--;

                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(res.activity.getApplicationContext(), "Question " +
                                        "Reported", Toast.LENGTH_LONG).show();
                            }
                        });

                        ParseQuery<ParseObject> query;

                        // Chooses the question table by res.language: 1 uses the base table, 2 to
                        // 6 use a language suffix, and any other value falls back to the EN table.
                        switch (res.language) {

                            case 1:
                                query = ParseQuery.getQuery("preguntas");
                                break;
                            case 2:
                                query = ParseQuery.getQuery("preguntasEN");
                                break;
                            case 3:
                                query = ParseQuery.getQuery("preguntasPT");
                                break;
                            case 4:
                                query = ParseQuery.getQuery("preguntasDE");
                                break;
                            case 5:
                                query = ParseQuery.getQuery("preguntasFR");
                                break;
                            case 6:
                                query = ParseQuery.getQuery("preguntasIT");
                                break;
                            default:
                                query = ParseQuery.getQuery("preguntasEN");
                        }

                        if (currentQuestion != null) {
                            query.getInBackground(currentQuestion.getKey(), new GetCallback<ParseObject>() {
                                public void done(ParseObject question, ParseException e) {
                                    if (e == null) {
                                        // The saved value is the locally held getReported() plus
                                        // one, written back with saveInBackground; nothing waits
                                        // for the save.
                                        question.put("reported", currentQuestion.getReported() + 1);
                                        question.saveInBackground();
                                    }
                                }
                            });
                        }
                    } else {
                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(res.activity.getApplicationContext(), "You can't " +
                                        "report more questions", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                return true;
            }
        };

        reportButton = new Text(rctReportButton.getWidth() / 2, rctReportButton.getHeight() / 2,
                res.houseAdsFont, res.activity.getResources().getString(R.string.inapropiate),
                res.vbo);

        reportButton.setScale(1.2f);
        reportButton.setColor(Color.BLACK);

        // GRAMMAR BUTTON

        rctGrammarButton = new Rectangle(650, h - 160, 200, 40, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.5f);
                }

                // Same flow as the report button, but it raises the badgrammar count; both buttons
                // share reportsLeft.
                if (pTouchEvent.isActionUp()) {
                    hideMoreOptions();
                    setScale(1.0f);
                    if (reportsLeft > 0) {
                        reportsLeft--;

                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(res.activity.getApplicationContext(), "Question " +
                                                "Reported",
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                        ParseQuery<ParseObject> query;

                        switch (res.language) {

                            case 1:
                                query = ParseQuery.getQuery("preguntas");
                                break;
                            case 2:
                                query = ParseQuery.getQuery("preguntasEN");
                                break;
                            case 3:
                                query = ParseQuery.getQuery("preguntasPT");
                                break;
                            case 4:
                                query = ParseQuery.getQuery("preguntasDE");
                                break;
                            case 5:
                                query = ParseQuery.getQuery("preguntasFR");
                                break;
                            case 6:
                                query = ParseQuery.getQuery("preguntasIT");
                                break;
                            default:
                                query = ParseQuery.getQuery("preguntasEN");
                        }

                        if (currentQuestion != null) {
                            query.getInBackground(currentQuestion.getKey(), new GetCallback<ParseObject>() {
                                public void done(ParseObject question, ParseException e) {
                                    if (e == null) {
                                        // Like the report flag, the saved value is the local
                                        // getBadGrammar() plus one.
                                        question.put("badgrammar", currentQuestion.getBadGrammar() + 1);
                                        question.saveInBackground();
                                    }
                                }
                            });
                        }
                    } else {
                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(res.activity.getApplicationContext(), "You can't " +
                                                "report more questions",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }

                return true;

            }
        };

        grammarButton = new Text(rctGrammarButton.getWidth() / 2, rctGrammarButton.getHeight() /
                2, res.houseAdsFont, res.activity.getResources().getString(R.string.badgrammar),
                res.vbo);

        grammarButton.setScale(1.2f);
        grammarButton.setColor(Color.BLACK);

        // SKIP BUTTON

        rctSkipButton = new Rectangle(650, h - 220, 200, 40, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.5f);
                }

                // Skip closes the overlay and arms an advance only when no option has been chosen.
                // The event is forwarded so that onSceneTouchEvent performs the advance, or just
                // finishes the gesture.
                if (pTouchEvent.isActionUp()) {
                    setScale(1.0f);
                    hideMoreOptions();

                    // If the user already picked an option, skip does nothing beyond closing the
                    // overlay, and nextQ is the way on.
                    if (!questionSelected) nextQuestion = true;

                    onSceneTouchEvent(gameScene.this, pTouchEvent);

                }

                return true;

            }
        };

        skipButton = new Text(rctSkipButton.getWidth() / 2, rctSkipButton.getHeight() / 2,
                res.houseAdsFont, "Skip question", res.vbo);

        skipButton.setScale(1.2f);
        skipButton.setColor(Color.BLACK);

        name = new textMaker(210, h - 100, this, 1, true, resourceManager.getInstance().
                houseAdsFont);

        surname = new textMaker(400, h - 100, this, 1, true, resourceManager.getInstance().
                houseAdsFont2);

        profession_1 = new textMaker(600, h - 100, this, 1, true, resourceManager.getInstance().
                houseAdsFont2);

        profession_2 = new textMaker(400, h / 2 + 10, this, 1, true, resourceManager.getInstance
                ().houseAdsFont2);

        destined_1 = new textMaker(400, 100, this, 1, true, resourceManager.getInstance().
                houseAdsFont2);

        destined_2 = new textMaker(400, 100, this, 1, true, resourceManager.getInstance().
                houseAdsFont2);

        // The round 'or' sprite between the panels also opens the options overlay.
        // animateQuestions fades it in.
        or = new Sprite(w / 2 + 1.5F, h / 2, res.orTxte, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.1f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);
                    showMoreOptions();

                }

                return true;
            }
        };

        // rctSkip sits inside or, sized 20 narrower than it and fully transparent.
        rctSkip = new Rectangle(or.getWidth() / 2, or.getHeight() / 2, or.getWidth() - 20, 50,
                res.vbo);

        rctSkip.setColor(0.16078432f, 0.16078432f, 0.16078432f);
        rctSkip.setAlpha(0f);

        skip = new Text(or.getWidth() / 2, or.getHeight() / 2, res.houseAdsFont2, "SKIP", res.vbo);

        or.attachChild(rctSkip);

        // Thin divider between the two option panels. It slides in with them in animateQuestions.
        mid = new Rectangle(w / 2, h / 2, 15, 340, res.vbo);
        mid.setColor(0.12156863f, 0.12156863f, 0.12156863f);

        // Option 1 panel. The first release while timerEnabled is false counts a vote on
        // currentQuestion, starts a 2 s activateTimer and attaches redCheck. Later taps only set
        // questionSelected and forward the event, until the next advance clears timerEnabled.
        op1_rct = new Sprite(w / 2, h / 2, res.op1, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.01f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);
                    questionSelected = true;
                    // timerEnabled stays true after the first vote, so repeated taps on either
                    // panel cannot vote twice for one question.
                    if (!timerEnabled) {
                        timerTime = 2;
                        try {
                            // The increment is wrapped so that a null currentQuestion just skips
                            // the count, and the timer and check mark still appear.
                            currentQuestion.incrementOp1_votes();
                        } catch (Exception mE) {

                        }
                        activateTimer();
                        if (!redCheck.hasParent())
                            attachChild(redCheck);
                    }
                    onSceneTouchEvent(gameScene.this, pTouchEvent);
                }

                return true;
            }
        };

        // Option 2 panel, the same as option 1 but voting op2 and showing blueCheck.
        op2_rct = new Sprite(600, h / 2, res.op2, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.01f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);
                    questionSelected = true;
                    if (!timerEnabled) {
                        timerTime = 2;
                        try {
                            currentQuestion.incrementOp2_votes();
                        } catch (Exception mE) {

                        }
                        activateTimer();
                        if (!blueCheck.hasParent()) attachChild(blueCheck);
                    }
                    onSceneTouchEvent(gameScene.this, pTouchEvent);
                }

                return true;
            }
        };

        // Both check marks are placed from op1_rct's position at creation time: 155 to either side
        // of its centre and 50 above it.
        blueCheck = new Sprite(op1_rct.getX() - 155, op1_rct.getY() + 50, res.blueCheckTxte, res
                .vbo);

        redCheck = new Sprite(op1_rct.getX() + 155, op1_rct.getY() + 50, res.redCheckTxte, res.vbo);

        // The option texts are recreated centred inside their panels with the questions font. Both
        // use op2_rct's size, so the two panels are expected to match.
        op1 = new textMaker(op2_rct.getWidth() / 2, op2_rct.getHeight() / 2, this, 1, true,
                resourceManager.getInstance().questionsFont);

        op2 = new textMaker(op2_rct.getWidth() / 2, op2_rct.getHeight() / 2, this, 1, true,
                resourceManager.getInstance().questionsFont);

        op1_rct.attachChild(op1);

        op2_rct.attachChild(op2);

        op1_rct.setAlpha(0.8f);

        op2_rct.setAlpha(0.8f);

        redCheck.setAlpha(0.6f);
        blueCheck.setAlpha(0.6f);

        // The video flow runs only for category 1 without own questions. maxNumber starts at
        // db.getMaxLevel() plus one, so a stored 44 gives 45.
        if (!res.getMyQuestions() && res.category ==1) {

            db.open();

            maxNumber = db.getMaxLevel();

            db.close();

            maxNumber++;
            
            Log.e("maxNumber", "maxnumber is: " + maxNumber);

            // For gender "m", a maxNumber above 44 deletes the stored levels and asks sce to
            // rebuild the game scene with 2; this constructor still goes on to run the query
            // below.
            if (res.gender.contentEquals("m")) {
                if (maxNumber > 44) {
                    db.open();
                    db.deleteLevel();
                    db.close();
                    Log.e("deleting", "Deleting Levels");
                    sce.loadAndCreateGameScene(2);
                }
            }

            // Single-shot start check. One second after it is registered, it starts questions and
            // the first video if at least one entry arrived and back was not pressed. It then
            // unregisters itself whatever happened, so if nothing had loaded by then, play does
            // not start from here.
            timerVideos = new TimerHandler(1, true, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    if (!picturesLoaded) {
                        if (numberOfPicsLoaded >= 1 && !onBackPressed) {
                            picturesLoaded = true;
                            startQuestions();
                            createVideoView();
                        }
                    }
                    // Removing itself inside the callback makes this auto-reset timer fire only
                    // once.
                    res.activity.getEngine().unregisterUpdateHandler(timerVideos);
                }
            });

                // Up to 500 videos of the current category, ascending by idP.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("videos");
                query.whereEqualTo("category", res.category);
                query.orderByAscending("idP");
                query.setLimit(500);

                query.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> Messages, ParseException e) {
                        if (e == null) {
                            try {
                                // Registered before the loop fills listOfQuestions. The first tick
                                // comes a second later, after the loop has finished on this
                                // callback.
                                res.activity.getEngine().registerUpdateHandler(timerVideos);
                            } catch (Exception mE) {

                            }


                            for (ParseObject msg : Messages) {

                                // Each row becomes a pictures entry with a null texture. The laugh
                                // and lose counts, author, videoPath, license, title and idP are
                                // passed by position.
                                pictures p = new pictures(msg.getObjectId(), null, msg.getInt
                                        ("laugh"), msg.getInt("lose"), msg.getString
                                        ("author"),msg.getString("videoPath"),
                                        msg.getString("license"), msg.getString
                                        ("title"), msg.getInt("idP"));

                                // Keyed by idP, so rows sharing an idP overwrite each other and
                                // only the last one stays.
                                listOfQuestions.put(msg.getInt("idP"),p);

                                maxNumber++;
                                numberOfPicsLoaded++;
                        }
                        } else {

                            // A failed query only shows the no-connection toast; timerVideos is
                            // never registered, so play does not start.
                            res.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(res.activity.getApplicationContext(),
                                            "NO INTERNET " +
                                            "CONNECTION - PLEASE CONNECT YOUR WIFI", Toast.LENGTH_LONG).show();
                                }
                            });
                            Log.e("score", "Error: " + e.getMessage());
                        }
                    }
                });
        } else {
            // Other categories never show a video first, so the loading view is taken down
            // straight away.
            res.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        res.activity.hideLoadingView();
                    } catch (Exception mE) {

                    }
                }
            });
            // Starts the transition texts, which end by showing the title and the three speed
            // buttons.
            goToNextTransition(1);
        }

        // Each speed button unregisters all three so that only one choice counts. It asks the
        // activity for an animation set: 2 for normal, 3 for medium, 4 for slow. animationIsActive
        // then lets the next scene release hide the animation and register the buttons again.
        normalSpeedKid = new Rectangle(w / 2, h / 2 + 150, 250, 100, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.1f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);

                    // Unregistering before the animation loads stops a second tap from starting
                    // another set.
                    gameScene.this.unregisterTouchArea(normalSpeedKid);
                    gameScene.this.unregisterTouchArea(mediumSpeedKid);
                    gameScene.this.unregisterTouchArea(slowSpeedKid);

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                res.activity.loadAnimations(2);
                            } catch (Exception mE) {

                            }
                        }
                    });

                    // This flag is what onSceneTouchEvent checks to hide the GIF and re-enable the
                    // buttons on the next release.
                    animationIsActive = true;
                }

                return true;
            }
        };

        normalSpeedKid.setColor(android.graphics.Color.rgb(22, 41, 81));

        Text normalSpeedTxt = new Text(normalSpeedKid.getWidth() / 2, normalSpeedKid.getHeight() / 2, res
                .menuFont, "NORMAL SPEED", res.vbo);

        normalSpeedKid.attachChild(normalSpeedTxt);

        // Same behaviour as the normal button with set 3. Here the UI call is posted before the
        // touch areas are removed, which makes no difference because the post runs later on the UI
        // thread.
        mediumSpeedKid = new Rectangle(w / 2, h / 2, 250, 100, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.1f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                res.activity.loadAnimations(3);
                            } catch (Exception mE) {

                            }

                        }
                    });

                    gameScene.this.unregisterTouchArea(normalSpeedKid);
                    gameScene.this.unregisterTouchArea(mediumSpeedKid);
                    gameScene.this.unregisterTouchArea(slowSpeedKid);

                    animationIsActive = true;
                }

                return true;
            }
        };

        Text mediumSpeedTxt = new Text(normalSpeedKid.getWidth() / 2, normalSpeedKid.getHeight() / 2, res
                .menuFont, "MEDIUM SPEED", res.vbo);

        mediumSpeedKid.setColor(android.graphics.Color.rgb(22, 41, 81));

        mediumSpeedKid.attachChild(mediumSpeedTxt);

        // Same as the other two with set 4.
        slowSpeedKid = new Rectangle(w / 2, h / 2 - 150, 250, 100, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.1f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1f);

                    gameScene.this.unregisterTouchArea(normalSpeedKid);
                    gameScene.this.unregisterTouchArea(mediumSpeedKid);
                    gameScene.this.unregisterTouchArea(slowSpeedKid);

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                res.activity.loadAnimations(4);
                            } catch (Exception mE) {

                            }

                        }
                    });

                    animationIsActive = true;
                }

                return true;
            }
        };

        slowSpeedKid.setColor(android.graphics.Color.rgb(22, 41, 81));

        Text slowSpeedTxt = new Text(normalSpeedKid.getWidth() / 2, normalSpeedKid.getHeight() / 2, res
                .menuFont, "SLOW SPEED", res.vbo);

        slowSpeedKid.attachChild(slowSpeedTxt);

    }

    /**
     * Shows the options overlay with a blinking hint and an OK button that calls hideIntro. The
     * timers chain with one-second steps. timerB hides the dots and buttons and hands over to
     * timerA. timerA shows the dots and hands over to timer. timer shows the buttons and hands
     * back to timerB. So within each 3 s cycle the dots are visible for 2 s and the buttons for 1
     * s, until hideIntro stops all three.
     */
    private void showIntro() {

        report.setScale(0f);

        rctReportButton.setAlpha(0f);

        rctGrammarButton.setAlpha(0f);

        rctSkipButton.setAlpha(0f);

        // Third stage of the cycle: it restores the buttons and hands back to timerB.
        timer = new TimerHandler(1, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                rctReportButton.setAlpha(1f);

                rctGrammarButton.setAlpha(1f);

                rctSkipButton.setAlpha(1f);

                res.activity.getEngine().registerUpdateHandler(timerB);

                res.activity.getEngine().unregisterUpdateHandler(timer);

            }

        });

        // Second stage: it shows the dots and starts the third stage.
        timerA = new TimerHandler(1, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                report.setScale(1f);

                res.activity.getEngine().unregisterUpdateHandler(timerA);
                res.activity.getEngine().registerUpdateHandler(timer);

            }

        });

        // First stage: it hides everything and starts timerA.
        timerB = new TimerHandler(1, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                report.setScale(0f);

                rctReportButton.setAlpha(0f);

                rctGrammarButton.setAlpha(0f);

                rctSkipButton.setAlpha(0f);

                res.activity.getEngine().unregisterUpdateHandler(timerB);
                res.activity.getEngine().registerUpdateHandler(timerA);

            }

        });

        // The cycle starts with the hide stage, so the first change comes after one second.
        res.activity.getEngine().registerUpdateHandler(timerB);

        // A fresh rctOptions is made here. showMoreOptions later reuses it while it is attached
        // and replaces it once it is detached.
        isIntroActive = true;
        rctOptions = new Rectangle(w / 2, h / 2, w, h, res.vbo);

        rctOptions.setColor(0, 0, 0, 0.8f);

        // report moves under rctOptions during the intro; hideIntro moves it back to the scene.
        if (report.hasParent()) {
            report.detachSelf();
            rctOptions.attachChild(report);
        }

        this.attachChild(rctOptions);
        this.attachChild(rctReportButton);
        this.attachChild(rctGrammarButton);
        this.attachChild(rctSkipButton);

        rctSkipButton.attachChild(skipButton);
        rctReportButton.attachChild(reportButton);
        rctGrammarButton.attachChild(grammarButton);

        // OK button at (700, h - 380); its release calls hideIntro, which also unregisters it.
        rctOk = new Sprite(700, h - 380, res.redButtonTxte, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.5f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1.0f);

                    hideIntro();
                }

                return true;

            }
        };

        rctOk.setColor(Color.WHITE);

        okButton = new Text(rctOk.getWidth() / 2, rctOk.getHeight() / 2, res.houseAdsFont,
                res.activity.getResources().getString(R.string.okButton), res.vbo);

        okButton.setScale(1.2f);
        okButton.setColor(Color.WHITE);

        okButtonDesc = new Text(w / 2 - 80, h / 2 - 145, res.houseAdsFont, res.activity
                .getResources().getString(R.string.okButtonDesc), res.vbo);

        okButtonDesc.setScale(1.2f);
        okButtonDesc.setColor(Color.WHITE);

        this.attachChild(okButtonDesc);

        rctOk.attachChild(okButton);

        this.attachChild(rctOk);

        // Only the OK button is made touchable, so the report, grammar and skip buttons do not
        // react during the intro.
        this.registerTouchArea(rctOk);

    }

    /**
     * Undoes showIntro. It stops all three blink timers, restores full visibility, moves report
     * back to the scene and makes it tappable, and removes the overlay, the buttons and OK. The
     * banner loads too when bannerEnabled and cross promotion is off.
     */
    private void hideIntro() {

        // Uses the same rule as the config callback, so a banner loads only if no cross banner is
        // planned.
        if (bannerEnabled && !crossEnabled) res.activity.loadMoPubBanner();

        report.setScale(1f);

        rctReportButton.setAlpha(1f);

        rctGrammarButton.setAlpha(1f);

        rctSkipButton.setAlpha(1f);

        // Unregistering all three is needed because any one of them may be the live stage of the
        // cycle.
        res.activity.getEngine().unregisterUpdateHandler(timer);
        res.activity.getEngine().unregisterUpdateHandler(timerA);
        res.activity.getEngine().unregisterUpdateHandler(timerB);

        this.registerTouchArea(report);

        this.detachChild(rctOptions);
        this.detachChild(rctReportButton);
        this.detachChild(rctGrammarButton);
        this.detachChild(rctSkipButton);
        this.detachChild(okButtonDesc);

        rctReportButton.detachChild(reportButton);

        rctGrammarButton.detachChild(grammarButton);

        rctSkipButton.detachChild(skipButton);

        // report is detached from rctOptions and attached to the scene, so it stays when the
        // overlay goes.
        rctOptions.detachChild(report);

        this.attachChild(report);

        this.detachChild(rctOk);

        this.unregisterTouchArea(rctOk);

    }

    /**
     * Opens the dimmed overlay with the report, grammar and skip buttons. A new full-screen
     * rctOptions is built only when the old one is detached, and each attach checks hasParent, so
     * a second call while open only changes the colour. Any scene touch closes it, because
     * onSceneTouchEvent calls hideMoreOptions while showMoreOptionsEnabled is set.
     */
    private void showMoreOptions() {

        showMoreOptionsEnabled = true;

        // rctOptions must already exist here, because hasParent is called on it; showIntro creates
        // the first one.
        if (!rctOptions.hasParent()) {
            rctOptions = new Rectangle(w / 2, h / 2, w, h, res.vbo) {
                @Override
                public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final
                float pY) {

                    if (pTouchEvent.isActionUp()) {

                        hideMoreOptions();

                    }

                    return true;
                }
            };
        }

        rctOptions.setColor(0, 0, 0, 0.6f);

        // The buttons are attached and registered only together with a freshly attached overlay,
        // which keeps the three in step with it.
        if (!rctOptions.hasParent()) {
            this.attachChild(rctOptions);

            if (!rctReportButton.hasParent()) {
                this.attachChild(rctReportButton);
            }

            if (!rctGrammarButton.hasParent()) {
                this.attachChild(rctGrammarButton);
            }

            if (!rctSkipButton.hasParent()) {
                this.attachChild(rctSkipButton);
            }

            this.registerTouchArea(rctReportButton);
            this.registerTouchArea(rctGrammarButton);
            this.registerTouchArea(rctSkipButton);

            if (!reportButton.hasParent()) rctReportButton.attachChild(reportButton);

            if (!grammarButton.hasParent()) rctGrammarButton.attachChild(grammarButton);

            if (!skipButton.hasParent()) rctSkipButton.attachChild(skipButton);
        }
    }

    /**
     * Reverses showMoreOptions only when the overlay is attached, so extra calls are harmless; the
     * flag is cleared either way.
     */
    private void hideMoreOptions() {

        showMoreOptionsEnabled = false;

        // The labels are detached from their buttons so that the next showMoreOptions can attach
        // them again under its hasParent checks.
        if (rctOptions.hasParent()) {
            this.detachChild(rctOptions);
            this.detachChild(rctReportButton);
            this.detachChild(rctGrammarButton);
            this.detachChild(rctSkipButton);

            rctReportButton.detachChild(reportButton);
            rctGrammarButton.detachChild(grammarButton);
            rctSkipButton.detachChild(skipButton);

            this.unregisterTouchArea(rctReportButton);
            this.unregisterTouchArea(rctGrammarButton);
            this.unregisterTouchArea(rctSkipButton);
        }

    }

   /**
    * Starts the first video. It builds the smash and pass vote sprites, which nextQuestion moves
    * later, and takes the entry with the smallest key as currentPicture. It shows the entry's
    * texture and name when it has a texture, and removes the entry from the pending map. When no
    * entry exists, the stored levels in db are deleted.
    */
   private void startQuestions() {

       smash = new Sprite(680, 145, res.smashTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {

                    setScale(1f);

                }

                // Smash counts a vote for option 2 and pass for option 1. Each then saves the
                // counts, shows the percentages and forwards the release to onSceneTouchEvent.
                if (pTouchEvent.isActionUp()) {
                    setScale(0.9f);
                    try {
                        currentPicture.incrementOp2_votes();
                    } catch (Exception mE) {

                    }
                    saveResults(currentPicture);

                    showPercentages(currentPicture);

                    onSceneTouchEvent(gameScene.this, pTouchEvent);
                }

                return true;
            }
        };

       pass = new Sprite(130, 145, res.passTxte, res.vbo) {
           @Override
           public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                   pY) {

               if (pTouchEvent.isActionDown()) {
                   setScale(1f);
               }

               // Pass mirrors smash for option 1; its scale is set after the vote, which changes
               // nothing visible.
               if (pTouchEvent.isActionUp()) {
                try {
                    currentPicture.incrementOp1_votes();
                } catch (Exception mE) {

                }
                   setScale(0.9f);
                saveResults(currentPicture);
                showPercentages(currentPicture);
                onSceneTouchEvent(gameScene.this, pTouchEvent);
            }

            return true;
        }
    };

        // Both sprites are built at 1.4 times size; nextQuestion slides them back to y 145.
        smash.setScale(1.4f);

        pass.setScale(1.4f);

        try {
            // A TreeMap copy orders the entries by key, so the first entry is the smallest idP.
            // Failures are swallowed and leave currentPicture unchanged.
            TreeMap<Integer, pictures> sortedQuestions;
            sortedQuestions = new TreeMap<Integer, pictures>(listOfQuestions);
            Set s = sortedQuestions.entrySet();
            Iterator it = s.iterator();
            if (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                currentPicture = (pictures) entry.getValue();
                Log.e("attaching", "attaching picture");
            }
        } catch (Exception mE) {

        }

        // Entries from the videos query carry a null texture, so this sprite is built only for an
        // entry that has one.
        if (currentPicture != null && currentPicture.getTexture() != null) {

            currentPictureSprite = new Sprite(w / 2, h / 2, currentPicture.getTexture(), res.vbo);

            this.attachChild(currentPictureSprite);

            // The name label sits 40 units above the top edge of the picture, in the sprite's
            // local coordinates.
            Text name = new Text(currentPictureSprite.getWidth()/2, currentPictureSprite
                    .getHeight() + 40, res.menuFont, currentPicture.getName(), res.vbo);

            name.setScale(1f);

            name.setColor(Color.YELLOW);

            currentPictureSprite.attachChild(name);

        }

       // A non-zero priority of the current question is handed to db.insertaSound before moving
       // on.
       if (currentQuestion != null && currentQuestion.getPriority() != 0) {
           db.open();
           db.insertaSound(currentQuestion.getPriority());
           db.close();
       }

        try {
            // Removes the entry under getIdQ(); the wrapper also covers a null currentPicture.
            listOfQuestions.remove(currentPicture.getIdQ());
        } catch (Exception e) {

        }

        // With no picture at all, the stored levels are deleted, so db holds none for the next
        // start.
        if (currentPicture != null) {
            db.open();
            Log.e("IdP_first", "IdP_first: " + currentPicture.getIdP());
            db.close();
        } else {
            db.open();
            db.deleteLevel();
            db.close();
            Log.e("deleting", "Deleting Levels");
        }

    }

    /**
     * Sets the flag and shows the banner view on the UI thread.
     */
    public void showBanner() {
        bannerEnabled = true;
        setAdVisible();
    }

    /**
     * Hiding the banner also re-enables native ads when the fetched originalNativeEnabled allows
     * it.
     */
    public void hideBanner() {
        bannerEnabled  = false;
        if (originalNativeEnabled) {
            nativeEnabled = true;
        }

        setAdInvisible();
    }

    /**
     * Native mode removes the option panels with hideUI, and offerIsActive marks an offer as on
     * screen.
     */
    public void showNative() {
        offerIsActive = true;
        hideUI();
        setNativeVisible();
    }

    /**
     * Closes the native ad. It removes the NEXT button if present, resets currentQuestionNo so ad
     * pacing restarts at 1, and hides the containers. setNativeInvisible also clears their views
     * and restores the option panels.
     */
    public void hideNative() {
        offerIsActive = false;

        if (next_rct != null && next_rct.hasParent()) {
            detachChild(next_rct);
            unregisterTouchArea(next_rct);
        }

        // Restarting the count here means the next ad is paced from this point, not from the last
        // question.
        currentQuestionNo = 1;
        setNativeInvisible();
        setSimpleNativeInvisible();
    }

    /**
     * Adds a red NEXT button at the bottom centre that closes the native ad. Each call builds a
     * new button in next_rct, and hideNative removes only that latest one.
     */
    private void showNextTransaction() {

        next_rct = new Rectangle(w / 2, 25, 200, 50, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1.0f);
                    hideNative();
                }

                return true;
            }
        };

        next_rct.setColor(0.9215f, 0.33725f, 0.33725f);

        this.attachChild(next_rct);
        this.registerTouchArea(next_rct);

        Text nextTxt = new Text(next_rct.getWidth() / 2, next_rct.getHeight() / 2, res
                .menuFontPlay, "NEXT", res.vbo);

        next_rct.attachChild(nextTxt);

        nextTxt.setScale(0.5f);


    }

    /**
     * op1_rct's parent stands for the whole group of four entities, so they are always detached
     * together here.
     */
    private void hideUI() {
        if (op1_rct.hasParent()) {
            this.detachChild(op1_rct);
            this.detachChild(op2_rct);
            this.detachChild(or);
            this.detachChild(mid);
        }
    }

    /**
     * Same single check as hideUI, so the four entities are attached together or not at all.
     */
    private void showUI() {
        if (!op1_rct.hasParent()) {
            this.attachChild(op1_rct);
            this.attachChild(op2_rct);
            this.attachChild(mid);
            this.attachChild(or);
        }
    }

    /**
     * Adds a "Close Ad" button and a remove-ads button beside the native ad. A remove-ads release
     * unregisters both buttons. If no survey has been received yet, it shows a toast and opens the
     * offer wall. Otherwise it closes the native ad and shows the PollFish prompt.
     */
    private void showNativeCloseButton() {

        closeNative = new Rectangle(w / 2 + 300, h / 2 + 50, 100, 40, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pTouchEvent.isActionUp()) {
                    setScale(1.0f);
                    hideNative();
                }

                return true;
            }
        };

        Text closeAd = new Text(closeNative.getWidth() / 2, closeNative.getHeight() / 2,
                res.houseAdsFont, "Close Ad", res.vbo);

        closeNative.attachChild(closeAd);

        this.attachChild(closeNative);

        // REMOVE ADS

        removeAds = new Rectangle(w / 2 + 300, h / 2 - 20, 220, 80, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pX, final float
                    pY) {

                if (pTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                // Both buttons are unregistered first, so a second tap cannot open the offer wall
                // twice.
                if (pTouchEvent.isActionUp()) {
                    setScale(1.0f);

                    unregisterTouchArea(closeNative);
                    unregisterTouchArea(removeAds);

                    // surveyReceived on the activity decides between the offer wall and the survey
                    // prompt.
                    if (!res.activity.surveyReceived) {
                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(res.activity.getApplicationContext(), res
                                        .activity.getResources().getString(R.string.stopAds),
                                        Toast.LENGTH_SHORT);
                                toast.show();

                                // A short toast shown once per tick of a 10 s countdown with 1 s
                                // steps stays visible for about ten seconds; onFinish cancels it.
                                new CountDownTimer(10000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        toast.show();
                                    }

                                    public void onFinish() {
                                        toast.cancel();
                                    }

                                }.start();
                            }
                        });

                        // The offer wall comes from the menu scene's mediation agent, so the menu
                        // scene must exist.
                        res.getMenuScene().mMediationAgent.showOfferwall();

                    } else {

                        hideNative();
                        PollFish();

                    }

                }

                return true;
            }
        };

        Text quitAds = new Text(removeAds.getWidth() / 2, removeAds.getHeight() / 2, res
                .houseAdsFont, res.activity.getResources().getString(R.string.removeAds), res.vbo);

        this.registerTouchArea(closeNative);
        this.registerTouchArea(removeAds);
        removeAds.attachChild(quitAds);
        this.attachChild(removeAds);

        closeNative.setColor(0.47f, 0.40f, 1f);
        removeAds.setColor(0.51f, 0.09f, 0.09f);

    }

    private void removeAds() {

    }

    /**
     * Slides the option panels and the divider in from the right over 0.5 s: op1 from x 1000 to
     * 200, op2 from 1400 to 600, mid from 1200 to 400. After a further 0.5 s it fades in or and
     * skip and grows the option texts from 0 to 1.
     */
    private void animateQuestions() {

        // Only one check mark is removed per call, and blue wins when both are attached.
        if (blueCheck.hasParent()) op2_rct.detachChild(blueCheck);
        else if (redCheck.hasParent()) op1_rct.detachChild(redCheck);

        commentsShown = false;

        countSkip = 0;
        // Panel centres are 200 apart, with mid exactly between them at 400.
        MoveXModifier xmov = new MoveXModifier(0.5f, 1000, 200);
        MoveXModifier xmov2 = new MoveXModifier(0.5f, 1400, 600);
        MoveXModifier xmov3 = new MoveXModifier(0.5f, 1200, 400);

        op1_rct.registerEntityModifier(xmov);
        op2_rct.registerEntityModifier(xmov2);
        mid.registerEntityModifier(xmov3);

        // The texts are hidden here so that the timer below can fade and scale them back in.
        or.setAlpha(0);
        skip.setAlpha(0);

        op1.setScale(0);
        op2.setScale(0);

        // Two-stage timer. The outer timer fires after 0.5 s, removes itself and starts timerSkip.
        // timerSkip adds 0.01 to countSkip every 0.004 s, so reaching 1 takes 100 steps, about 0.4
        // s. The last tick sets the texts to exactly 1, so rounding cannot leave them at 0.99.
        initialTimerSkip = new TimerHandler(0.5f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                // timerSkip is created inside the outer callback, so each animateQuestions call
                // gets its own timer.
                timerSkip = new TimerHandler(0.004f, true, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {

                        if (countSkip < 1) {

                            or.setAlpha(countSkip);
                            skip.setAlpha(countSkip);
                            op1.setScale(countSkip);
                            op2.setScale(countSkip);

                            countSkip += 0.01f;
                        } else {
                            op1.setScale(1f);
                            op2.setScale(1f);
                            res.activity.getEngine().unregisterUpdateHandler(timerSkip);
                        }

                    }
                });

                res.activity.getEngine().unregisterUpdateHandler(initialTimerSkip);
                res.activity.getEngine().registerUpdateHandler(timerSkip);

            }

        });

        // Registered on the engine, so it keeps running whether the scene is attached or not.
        if (initialTimerSkip != null) res.activity.getEngine().registerUpdateHandler(initialTimerSkip);

        }

    /**
     * Moves on to the next video. It hides rate-us and the percentage views, drops the vote
     * sprites back to y 145, detaches the results and comments, and shows the loading overlay. It
     * then replays the slide-in, raises the counters, and takes the smallest remaining key as
     * currentPicture, recording its idP in db. If the map is empty, it clears db levels, shows an
     * ad, removes the video view and returns to the menu.
     */
    private void nextQuestion() {

        // rateUs is removed so that showPercentages can build a new one for the next vote.
        if (showRateUs) hideShowRateUs();

        seenVideosNumber++;
        registerFabricEvent();

        res.activity.hideFirstPercentage();

        res.activity.hideSecondPercentage();

        // The modifiers start from each sprite's current y, so the slide begins wherever the
        // sprite stands.
        MoveYModifier ymov4 = new MoveYModifier(0.2f, smash.getY(), 145);
        MoveYModifier ymov5 = new MoveYModifier(0.2f, pass.getY(), 145);

        pass.registerEntityModifier(ymov4);
        smash.registerEntityModifier(ymov5);

        this.detachChild(op1Votes);
        this.detachChild(op2Votes);
        this.detachChild(op1Percentage);
        this.detachChild(op2Percentage);
        this.detachChild(laugh);
        this.detachChild(lose);

        isLoading = true;

        // The overlay goes on only if it is not already showing. The next video's size callback
        // removes it and clears the flag.
        if (!isLoadingAnimation) {
            isLoadingAnimation = true;
            res.activity.showLoadingView();
            this.attachChild(loadingTxt);
            this.attachChild(logoLoading);
        }

        // Clearing hasVoted allows one like on the next question's comments; yComm 0 makes the
        // next panel lay its rows from the top.
        hasVoted = false;
        yComm = 0;
        // The old rows are dropped before their like buttons are unregistered and the panel is
        // detached.
        if (rctComments != null) rctComments.detachChildren();
        unregisterLikeComment();
        animateQuestions();
        if (rctComments != null && rctComments.hasParent()) this.detachChild(rctComments);

        op1.setY(op1_rct.getHeight() / 2);
        op2.setY(op2_rct.getHeight() / 2);

        // Both counters rise once per advance: one paces the rating dialog, the other paces ads.
        currentQuestionNoFiveStars++;

        currentQuestionNo++;

        resetSizeValues();

        // Same smallest-key selection as startQuestions. p stays null when the map is empty, which
        // sends control to the end-of-list branch.
        TreeMap<Integer, pictures> sortedQuestions;
        sortedQuestions = new TreeMap<Integer, pictures>(listOfQuestions);

        Set s = sortedQuestions.entrySet();
        pictures p = null;
        Iterator it = s.iterator();

        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            p = (pictures) entry.getValue();
            currentPicture = p;
            Log.e("err", "likes " + p.getLikes());
        }

        // p is non-null only when an entry was taken, so the else branch runs once every video has
        // been shown.
        if (p != null) {

            db.open();
            // Records the idP of each video as it comes up.
            db.insertLevel(currentPicture.getIdP());
            Log.e("IdP","IdP: " + currentPicture.getIdP());
            db.close();

            // The entry is removed by getIdQ() right after it is chosen, so the next call picks
            // the next key.
            listOfQuestions.remove(currentPicture.getIdQ());

            if (currentPictureSprite != null && currentPictureSprite.hasParent())
            this.detachChild(currentPictureSprite);

            if (currentPicture != null && currentPicture.getTexture() != null) {

                currentPictureSprite = new Sprite(w / 2, h / 2, currentPicture.getTexture(), res
                        .vbo);

                Text name = new Text(currentPictureSprite.getWidth()/2, currentPictureSprite
                        .getHeight() + 40, res.menuFont, currentPicture.getName(), res.vbo);

                name.setScale(1f);

                name.setColor(Color.YELLOW);

                currentPictureSprite.attachChild(name);
                this.attachChild(currentPictureSprite);

            }

            Log.e("nextQ", "next Question activated");

        } else {

            // End of the list. availableVideos false stops onSceneTouchEvent from making another
            // video view, and the menu scene takes over.
            db.open();
            db.deleteLevel();
            db.close();
            availableVideos = false;
            showAds();
            sce.setNameScene("Menu");

            // Video removal goes to the UI thread, and the menu load below runs without waiting
            // for it.
            res.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        res.activity.hideLoadingView();
                        res.activity.frameLayout.removeView(video);
                    } catch (Exception mE) {

                    }
                }
            });

            sceneManager.getSceneInstance().loadMenuScene();
            Log.e("deleting", "Deleting Levels");
        }

    }

    /**
     * Greedy word wrap. Each word, split on spaces and given a trailing space, joins the current
     * line unless that would push the line past maxLineLength; then a newline goes in before it.
     * numLinesComment counts the breaks. With max 10, "aaaa bbbb cccc" gives "aaaa bbbb " (exactly
     * 10) and then "\ncccc ", one break. A single word longer than the limit on the first line
     * gets a leading newline. A null input throws, which the caller catches.
     */
    private String addLineBreaks(String input, int maxLineLength) {
        StringTokenizer tok = new StringTokenizer(input, " ");
        StringBuilder output = new StringBuilder(input.length());
        int lineLen = 0;
        numLinesComment = 0;
        while (tok.hasMoreTokens()) {
            String word = tok.nextToken() + " ";

            // The check is strictly greater than the limit, so a line may end up exactly
            // maxLineLength long, trailing space included.
            if (word.length() + lineLen > maxLineLength) {
                numLinesComment++;
                output.append("\n");
                lineLen = 0;
            }
            output.append(word);

            lineLen += word.length();
        }
        return output.toString();
    }

    /**
     * Builds the comment panel below the visible area and shows nextQ. It counts this picture's
     * comments and resizes the panel to 140 units per comment, then lists up to 30 of the 50
     * most-liked. Finally it decides, from currentQuestionNo, whether an ad is due.
     */
    private void showComments() {

        Log.e("showing comments", "showing comments");

        if (staticCrossEnabled) hideStaticCross();

        if (!nextQ.hasParent()) this.attachChild(nextQ);
        this.registerTouchArea(nextQ);

        // Fresh slots for like buttons each time the panel opens; newComment fills at most 30 of
        // the 50.
        likeList = new Sprite[50];

        counterLikeList = 0;

        commentsShown = true;

        skip.setAlpha(0);

        or.setAlpha(0);

        // The panel starts centred at y -240, mostly below the screen. The count callback moves it
        // once the real height is known.
        rctComments = new Rectangle(w / 2, -240, w, h, res.vbo);

        rctComments.setColor(android.graphics.Color.rgb(22, 41, 81));

        rctComments.setAlpha(0.9f);

        rctCommentsLineTop = new Rectangle(rctComments.getWidth() / 2, rctComments.getHeight(),
                w, 8, res.vbo);

        rctCommentsLineBottom = new Rectangle(rctComments.getWidth() / 2, rctComments.getHeight()
                - 60, 800, 2, res.vbo);

        rctComments.attachChild(rctCommentsLineBottom);

        rctComments.attachChild(rctCommentsLineTop);

        rctCommentsLineBottom.setColor(1f, 1f, 1f);

        rctCommentsLineTop.setColor(1f, 1f, 1f);

        // A Text keeps the character capacity of the string it was created with, so a wide blank
        // string reserves room for setText.
        numberOfComments = new Text(50, rctComments.getHeight() - 35, res.questionsFont,
                "                            ", res.vbo);

        numberOfComments.setText("0 Comments                      ");

        // Left-aligns the label: since x is a centre, half the width plus a 30-unit margin places
        // its left edge at 30.
        numberOfComments.setX(numberOfComments.getWidth()/2 + 30);

        numberOfComments.setColor(0.258f, 0.258f, 0.258f);

        numberOfComments.setColor(0.9f, 0.9f, 0.9f);

        rctComments.attachChild(numberOfComments);

        // Opens the add-comment dialog only when none is attached. It unregisters itself first, so
        // a double tap cannot open two dialogs.
        addComment = new Sprite(w / 2, rctComments.getHeight() + 55, res.addCommentTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(1.0f);

                    // addComment and the dialog's close path register it again.
                    gameScene.this.unregisterTouchArea(this);

                    if (rctAddComment != null) {
                        if (!rctAddComment.hasParent()) {
                            addComment();
                        }

                    } else {
                        addComment();
                    }


                }

                return true;
            }
        };

        addCommentTxt = new Text(addComment.getWidth() / 2 + 5, addComment.getHeight() / 2, res
                .houseAdsFont, "Add Comment", res.vbo);

        this.registerTouchArea(addComment);

        addComment.attachChild(addCommentTxt);

        rctComments.attachChild(addComment);

        // Grey underlined label; it is neither attached nor registered here.
        loadMoreCommentsTxt = new Text(w / 2, 15, res.houseAdsFont, "load more comments", res.vbo);

        loadMoreCommentsTxt.setColor(0.4f, 0.4f, 0.4f);

        Rectangle line = new Rectangle(loadMoreCommentsTxt.getWidth() / 2, 0,
                loadMoreCommentsTxt.getWidth(), 2, res.vbo);

        line.setColor(0.4f, 0.4f, 0.4f);

        loadMoreCommentsTxt.attachChild(line);

        // Toggles the panel between its collapsed position and fully raised, where its top meets
        // the top of the screen (y = h - height/2). While it is raised, nextQ is unregistered, the
        // percentage views are hidden, and move events in onSceneTouchEvent scroll it. Example:
        // with 3 comments the height is 420, so raised y is 590 and collapsed y is -50.
        showMoreCommentsTxt = new Text(w - 100, rctComments.getHeight() - 35, res.houseAdsFont, "SHOW MORE COMMENTS", res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(1.0f);

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                res.activity.hideLoadingView();
                                res.activity.frameLayout.removeView(video);
                            } catch (Exception mE) {

                            }
                        }
                    });

                    // Collapse starts from the raised position rather than the current y, so a
                    // scrolled panel first jumps to raised and then slides down over 0.4 s.
                    if (moreComments) {

                        // The collapsed y, h/2 - height/2 - 240, is the same value the count
                        // callback sets.
                        MoveYModifier ymov = new MoveYModifier(0.4f, h - rctComments.getHeight() / 2, h / 2 - rctComments.getHeight() / 2 - 240);

                        rctComments.registerEntityModifier(ymov);

                        moreComments = false;

                        setText("SHOW MORE COMMENTS");

                        registerTouchArea(nextQ);

                    } else {

                        // Raising starts from the current y, so it slides from wherever the panel
                        // is.
                        MoveYModifier ymov = new MoveYModifier(0.4f, rctComments.getY(), h - rctComments.getHeight() / 2);

                        rctComments.registerEntityModifier(ymov);

                        setText("SHOW LESS COMMENTS");

                        moreComments = true;

                        // nextQ is unregistered while the panel covers the screen, so taps go to
                        // the panel and its like buttons.
                        unregisterTouchArea(nextQ);

                        res.activity.hideFirstPercentage();

                        res.activity.hideSecondPercentage();

                    }
                }

                return true;
            }
        };

        showMoreCommentsTxt.setColor(0.29f, 0.6f, 1f);

        Rectangle line2 = new Rectangle(showMoreCommentsTxt.getWidth() / 2, 0,
                showMoreCommentsTxt.getWidth(), 2, res.vbo);

        line2.setColor(0.29f, 0.6f, 1f);

        showMoreCommentsTxt.attachChild(line2);

        // Detaching and attaching again moves the panel to the end of the child list, so it draws
        // above entities added since.
        if (!rctComments.hasParent()) {
            this.attachChild(rctComments);
            Log.e("attaching", "attachingg");
        } else {
            this.detachChild(rctComments);
            this.attachChild(rctComments);
        }

        // A placeholder label for the count callback; only its text is set there.
        loadingComments = new Text(rctComments.getWidth() / 2, rctComments.getHeight() / 2 - 50,
                res.houseAdsFont, "LOADING COMMENTS ..", res.vbo);

        loadingComments.setColor(1f,1f,1f);

        // Resetting the cap lets this panel build its own 30 rows.
        countNumberOfComments = 0;

        // With showComments off, no query runs and the panel keeps its starting size with "0
        // Comments".
        if (showComments) {

            queryComms = ParseQuery.getQuery("userComments");

            // Comments are matched by the picture's key, the same field the send button in
            // addComment writes.
            queryComms.whereEqualTo("idQuestion", currentPicture.getKey());
            queryComms.orderByDescending("numLikes");
            queryComms.setLimit(50);

                queryComms.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {

                        if (e == null) {

                            commentsCounter = count;

                            numberOfComments.setText(count + " Comments");

                            // Zero comments still size the panel as if it held 2, giving 280
                            // units, while commentsCounter keeps the real 0. For comparison, 5
                            // comments give 700.
                            if (count == 0) {

                                loadingComments.setText("No comments");
                                count = 2;
                            } else {
                                registerTouchArea(showMoreCommentsTxt);
                            }


                            // Panel height is 140 units per comment; newComment rows advance 100
                            // or more each, so taller comments eat into the spare space.
                            rctComments.setSize(rctComments.getWidth(), count * 140);

                            // Puts the panel's top edge at h/2 - 240, that is 160. For 700 units:
                            // 400 - 350 - 240 = -190, and -190 + 350 = 160.
                            rctComments.setY(h / 2 - rctComments.getHeight() / 2 - 240);

                            if (commentsCounter == 0)
                                rctComments.setY(h / 2 - rctComments.getHeight() / 2 - 240);

                            // These children were placed against the old height, so they are moved
                            // to the same offsets from the new top edge.
                            showMoreCommentsTxt.setY(rctComments.getHeight() - 35);

                            numberOfComments.setY(rctComments.getHeight() - 35);

                            addComment.setY(rctComments.getHeight() + 35);

                            rctCommentsLineBottom.setY(rctComments.getHeight() - 60);

                            rctCommentsLineTop.setY(rctComments.getHeight());

                            // Show-more is attached only when there are comments to expand.
                            if (commentsCounter > 0 && !showMoreCommentsTxt.hasParent()) {
                                rctComments.attachChild(showMoreCommentsTxt);
                            }

                            try {

                                // The list query runs inside the count callback, so rows are laid
                                // out against the final panel height.
                                queryComms.findInBackground(new FindCallback<ParseObject>() {
                                    public void done(List<ParseObject> Messages, ParseException e) {
                                        if (e == null) {

                                            // The label is taken off only when it is attached and
                                            // at least one comment exists.
                                            if (loadingComments.hasParent() && commentsCounter > 0) rctComments.detachChild(loadingComments);

                                            for (ParseObject msg : Messages) {
                                                // At most 30 rows are built even though 50 are
                                                // fetched. A row that throws is logged and skipped,
                                                // but still counts towards the 30.
                                                if (countNumberOfComments < 30) {
                                                    countNumberOfComments++;
                                                    try {
                                                        newComment(msg.getString("username"), addLineBreaks(msg.getString("comment"), 40), msg.getInt("numLikes"), msg.getCreatedAt(), msg.getObjectId());
                                                    } catch (Exception mE) {
                                                        Log.e("Error", "Error creating text");
                                                    }
                                                }
                                            }

                                        } else {
                                            Log.d("score", "Error: " + e.getMessage());
                                        }
                                    }
                                });

                            } catch (Exception mE) {

                            }
                        }
                    }
                });
        }

        // Ad pacing. With adsEnabled, an ad fires once when currentQuestionNo first equals
        // firstTimeAdsNumber, and afterwards whenever it equals showAdsEvery; each ad resets the
        // counter to 1. With showAdsEvery 5, the ad comes on the fifth question since the last
        // reset.
        if (res.activity.getAds()) {

            Log.e("getAds", "isTrue:" + currentQuestionNo);

            if (adsEnabled) {

                // firstTimeAds makes this trigger one-off; the counter reset also delays the
                // regular interval from this point.
                if (currentQuestionNo == firstTimeAdsNumber && firstTimeAds) {
                    currentQuestionNo = 1;
                    firstTimeAds = false;

                    // The inner runOnUiThread runs at once because the outer one is already on the
                    // UI thread; showAds errors are swallowed.
                    resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    showAds();
                                } catch (Exception mE) {

                                }
                            }
                        });
                        }
                    });
                }

                // Checked after the first-time block, so a counter just reset to 1 cannot match
                // here in the same call unless showAdsEvery is 1.
                if (currentQuestionNo == showAdsEvery) {
                    currentQuestionNo = 1;

                    resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        showAds();
                                    } catch (Exception mE) {

                                    }
                                }
                            });
                        }
                    });
                }


            } else if (currentQuestionNo == 5 || currentQuestionNo == 10) {
                if (currentQuestionNo == res.getNumberAds()) {
                    if (adsEnabled) {
                        currentQuestionNo = 1;
                        resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAds();
                            }
                        });
                    }
                }
            }
        }
    }

     /**
      * Lays out one comment row inside rctComments at the cursor yComm. Username and date go on
      * the top line, the wrapped text 25 below it, the avatar to the left, a like button at x 440,
      * and a separator 20 above the top line. Each row advances yComm by 100 plus 20 per wrap
      * break, so a comment with two breaks moves it by 140.
      */
     private void newComment(String username, String comment, int numLikes, Date date, final String objectId) {
         // The date is shown in the device's local time zone as year-month-day hour:minute.
         SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Text userNameTxt = new Text(xComm, rctComments.getHeight() - yComm - 80, res
                .questionsFont, username, res.vbo);

         userNameTxt.setColor(0.858f, 0.858f, 0.858f);

         // The date's x uses the username's width, so longer names push it further right.
         Text dateTxt = new Text(xComm + userNameTxt.getWidth() + 80, rctComments.getHeight() - yComm - 80, res.houseAdsFont, dt.format(date), res.vbo);

         dateTxt.setColor(0.7f, 0.7f, 0.7f);

         // The username is re-centred so that its left edge sits at x 80, next to the avatar.
         userNameTxt.setX(80 + userNameTxt.getWidth()/2);

         Text commentTxt = new Text(xComm, rctComments.getHeight() - yComm - 105, res
                 .houseAdsFont, comment, res.vbo);

         Sprite avatar = new Sprite(40, rctComments.getHeight() - yComm - 95, res.avatarTxte, res
                 .vbo);

         // The like button detaches itself on release. Only the first like per question is sent,
         // while hasVoted is false. It writes the numLikes captured when the row was built, plus
         // one, and does not reread the server.
         Likes likeComment = new Likes(440, rctComments.getHeight() - yComm - 105, res.likeTxte, res, objectId) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX, final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(1.0f);
                    detachSelf();

                    // Once hasVoted is set, the other like buttons still vanish on tap but send
                    // nothing.
                    if (!hasVoted) {

                        hasVoted = true;


                        ParseQuery<ParseObject> query = ParseQuery.getQuery("userComments");

                        query.getInBackground(getObjectId(), new GetCallback<ParseObject>() {
                            public void done(ParseObject likedComment, ParseException e) {
                                if (e == null) {
                                    // numLikes is the row's value from the list query, so the
                                    // saved total reflects the count at display time.
                                    likedComment.put("numLikes", numLikes + 1);
                                    likedComment.saveInBackground();
                                }
                            }
                        });
                    }
                }

                return true;
            }
        };

         // Registered on the scene. unregisterLikeComment later walks likeList to release these.
         registerTouchArea(likeComment);

         // The index stays within the 50 slots because showComments caps rows at 30 and resets the
         // counter.
         likeList[counterLikeList] = likeComment;

         counterLikeList++;

         commentTxt.setX(80 + commentTxt.getWidth()/2);

         // Re-centred so that the top edge of the text stays 105 below the row start, however many
         // lines it wraps to.
         commentTxt.setY(rctComments.getHeight() - yComm - 105 - commentTxt.getHeight()/2);

         commentTxt.setColor(0.75f, 0.75f, 0.75f);

         commentTxt.setColor(0.95f, 0.95f, 0.95f);

         rctComments.attachChild(userNameTxt);

         rctComments.attachChild(dateTxt);

         rctComments.attachChild(likeComment);

         rctComments.attachChild(commentTxt);

         rctComments.attachChild(avatar);

         Rectangle line = new Rectangle(w / 2, rctComments.getHeight() - yComm - 60, 750, 1, res
                 .vbo);

         rctComments.attachChild(line);

         line.setColor(0.4f, 0.4f, 0.4f);

         // Spacing grows with the break count from addLineBreaks, e.g. 3 breaks give 160.
         yComm += 100 + numLinesComment * 20;

    }

    /**
     * Shows the add-comment dialog. It removes the video view, reveals the activity's res.edText,
     * hides the percentages and nextQ, and builds an overlay with a close X, an input box that
     * updateTextComment mirrors, and a SEND button. The author name is "Anonymous" followed by a
     * number from 1 to 5000.
     */
    public void addComment() {

        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    res.activity.hideLoadingView();
                    res.activity.frameLayout.removeView(video);
                } catch (Exception mE) {

                }
            }
        });


        // nextInt(5000) gives 0 to 4999, so the suffix runs from 1 to 5000.
        int rnd = new Random().nextInt(5000) + 1;

        final String userName = "Anonymous" + rnd;

        // The Android EditText takes the real typing; the engine Text only mirrors it.
        resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                res.edText.setVisibility(View.VISIBLE);
            }
        });

        res.activity.hideFirstPercentage();
        res.activity.hideSecondPercentage();
        // nextQ is blocked while the dialog is up; the close X and SEND register it again.
        this.unregisterTouchArea(nextQ);
        rctAddComment = new Rectangle(w / 2, h / 2, w, h, res.vbo);
        rctAddComment.setColor(Color.BLACK);
        rctAddComment.setAlpha(0.8f);
        this.attachChild(rctAddComment);

        // Close restores the addComment and nextQ touch areas and removes the input box and itself
        // from the touch list.
        Text closeAddComment = new Text(w - 50, h - 60, res.menuFont, "X", res.vbo){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX, final float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) setScale(1.2f);
        if (pSceneTouchEvent.isActionUp()) {
            setScale(1f);
            rctAddComment.detachSelf();
            registerTouchArea(addComment);
            registerTouchArea(nextQ);
            unregisterTouchArea(inputTextComment);
            unregisterTouchArea(this);
        }
        return true;
    }
    };

        rctAddComment.attachChild(closeAddComment);

        registerTouchArea(closeAddComment);

        Text textComment = new Text(w / 2, h - 180, res.questionsFont, "Your Comment",
                res.vbo);

        // Tapping the box shows res.edText again, in case it was hidden.
        inputTextComment = new Rectangle(w / 2, h - 240, 250, 50, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {

                    setScale(1.2f);

                }
                if (pSceneTouchEvent.isActionUp()) {

                    setScale(1.0f);

                    resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            res.edText.setVisibility(View.VISIBLE);
                        }
                    });

                }
                return true;
            }
        };

        // The long padded placeholder reserves character capacity for updateTextComment's later
        // setText calls.
        inputText = new Text(inputTextComment.getWidth()/2, inputTextComment.getHeight()/2, res
                .questionsFont, "Type your comment here                                             " +
        "                                                                                            " +
        "                  ", res.vbo);

        inputText.setColor(Color.BLACK);

        inputTextComment.attachChild(inputText);

        rctAddComment.attachChild(textComment);

        rctAddComment.attachChild(inputTextComment);

        registerTouchArea(inputTextComment);

        // SEND reuses the noAds texture as its button face.
        final Sprite sendComment = new Sprite(w / 2, h - 310, res.noAdsTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {

                    setScale(1.2f);

                }
                if (pSceneTouchEvent.isActionUp()) {

                    setScale(1.0f);

                    // nextQ is registered on every release, even when the text is too short and
                    // the dialog stays open.
                    registerTouchArea(nextQ);

                    ParseObject comment = new ParseObject("userComments");

                    // Only text longer than one character is sent; shorter text leaves the dialog
                    // open.
                    if (res.activity.edText.getText().toString().length() > 1) {

                        // Saved in the background without waiting. The open panel is not
                        // refreshed, so the new comment appears only on a later load.
                        comment.put("idQuestion", currentPicture.getKey());
                        comment.put("comment", res.activity.edText.getText().toString());
                        comment.put("username", userName);
                        comment.saveInBackground();
                        rctAddComment.detachSelf();
                        // addComment is registered and then unregistered and detached, so only one
                        // comment can be sent per panel.
                        registerTouchArea(addComment);
                        unregisterTouchArea(closeAddComment);
                        unregisterTouchArea(this);
                        unregisterTouchArea(addComment);
                        addComment.detachSelf();

                        resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                res.edText.setVisibility(View.INVISIBLE);
                            }
                        });

                        resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(res.activity, "Thanks ! Your comment has been " +
                                        "marked for review ", Toast.LENGTH_LONG).show();
                            }
                        });

                    }


                }
                return true;
            }
        };

        final Text sendCommentTxt = new Text(sendComment.getWidth() / 2, sendComment.getHeight() / 2, res.questionsFont, "SEND", res.vbo);

        sendComment.attachChild(sendCommentTxt);

        rctAddComment.attachChild(sendComment);

        registerTouchArea(sendComment);

    }

    /**
     * Closes the add-comment dialog and makes addComment tappable again. rctAddComment must exist.
     */
    public void hideAddComment() {

        rctAddComment.detachSelf();
        this.unregisterTouchArea(login);
        this.unregisterTouchArea(closeLogin);
        this.registerTouchArea(addComment);
    }

    /**
     * Reports whether res.activity's mGoogleApiClient is connected.
     */
    private boolean googlePlayLogged() {
        return (res.activity.mGoogleApiClient.isConnected());
    }

    /**
     * Releases the touch areas left by the last comment panel: show-more, addComment and the like
     * buttons stored in likeList up to counterLikeList.
     */
    private void unregisterLikeComment() {
        unregisterTouchArea(showMoreCommentsTxt);
        if (addComment != null) unregisterTouchArea(addComment);

        if (likeList != null) {
            for (int i = 0; i <= counterLikeList; i++) {
                unregisterTouchArea(likeList[i]);
            }
        }
    }

    /**
     * Shows the vote results beside the lose and laugh sprites, which must already exist because
     * their positions anchor the texts. Wide padded texts reserve room for the counters, the vote
     * totals come from getDislikes and getLikes, and two timers count each percentage up from 0.
     */
    private void showPercentages(pictures p) {

        // A fresh rateUs appears with the results; nextQuestion removes it.
        if (showRateUs) showRateUs();

        // The vote sprites stop taking touches once a vote is counted.
        unregisterTouchArea(laugh);
        unregisterTouchArea(lose);

        // Padded with spaces so the Text has capacity for "100 %".
        op1Percentage = new Text(lose.getX() + 5, lose.getY() + 60, res.menuFontPlay,
                "                    0 %                           ", res.vbo);

        op2Percentage = new Text(laugh.getX() + 5, laugh.getY() + 70, res.menuFontPlay,
                "                       0%                            ", res.vbo);

        op1Percentage.setScale(0.35f);
        op2Percentage.setScale(0.35f);

        op1Percentage.setColor(android.graphics.Color.rgb(254, 253, 85));
        op2Percentage.setColor(android.graphics.Color.rgb(254, 253, 85));

        this.attachChild(op1Percentage);
        this.attachChild(op2Percentage);

        op1Votes = new Text(lose.getX(), lose.getY() + 40, res.questionsFont, "\nVotes: " + p
                .getDislikes(), res.vbo);

        op2Votes = new Text(laugh.getX(), laugh.getY() + 50, res.questionsFont, "\nVotes: " + p
                .getLikes(), res.vbo);

        this.attachChild(op1Votes);
        this.attachChild(op2Votes);

        op1Votes.setScale(0.4f);
        op2Votes.setScale(0.4f);

        op1Votes.setColor(android.graphics.Color.rgb(254, 253, 85));
        op2Votes.setColor(android.graphics.Color.rgb(254, 253, 85));

        // The percentages are converted to widths on the option panels, e.g. 40 % of a 300-unit
        // panel is 120.
        pGoal1 = p.getPercentage1() * op1_rct.getWidth() / 100;
        pGoal2 = p.getPercentage2() * op2_rct.getWidth() / 100;

        countPercentage1 = 0;
        countPercentage2 = 0;

        startAnimationPercentages();
        startAnimationPercentages2();
    }

    /**
     * Starts a one-shot timer of timerTime seconds that only removes itself. Its lasting effect is
     * timerEnabled, which stays true until onSceneTouchEvent clears it on the next advance.
     */
    private void activateTimer() {

        timer = new TimerHandler(timerTime, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                res.activity.getEngine().unregisterUpdateHandler(timer);

            }

        });
        // The guard keeps a second call from registering a second timer while the first vote is
        // active.
        if (!timerEnabled) {
            timerEnabled = true;
            res.activity.getEngine().registerUpdateHandler(timer);
        }

    }

    /**
     * Decides whether vote counts are written back. In moderate mode a random draw of 1 or 2 is
     * made: a 2 switches saving off through setAllowSetPercentages(0), and a 1 keeps the previous
     * setting. Outside moderate mode saving is switched on. When allowed, the local counts are
     * written to the picture's row in videos.
     */
    private void saveResults(final pictures p) {

        // With moderateRequestMode on, at most half the votes change the setting, and saving stays
        // off once a 2 has been drawn.
        if (moderateRequestMode) {

            int value = new Random().nextInt(2) + 1;

            if (value == 2) {
                res.setAllowSetPercentages(0);
            }

        } else res.setAllowSetPercentages(1);

        // The flag lives in res, so it carries over between votes and scenes.
        if (res.getAllowPercentages()) {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("videos");

            query.getInBackground(p.getKey(), new GetCallback<ParseObject>() {

                public void done(ParseObject picture, ParseException e) {

                    if (e == null) {

                        Log.e("Saving Results", "Saving Results: " + p.getLikes() + " Dislikes: " +
                                p.getDislikes());

                        // Writes the absolute local counts over the server fields, replacing
                        // rather than incrementing them.
                        picture.put("laugh", p.getLikes());
                        picture.put("lose", p.getDislikes());
                        picture.saveInBackground();
                    }
                }

            });
        }

    }

    /**
     * Detaches the percentage and vote texts from the option panels when they were created.
     */
    private void resetSizeValues() {

        if (op1Percentage != null) {
            if (op1Percentage.hasParent()) op1_rct.detachChild(op1Percentage);
            op1_rct.detachChild(op1Votes);
        }

        if (op2Percentage != null) {
            if (op2Percentage.hasParent()) op2_rct.detachChild(op2Percentage);
            op2_rct.detachChild(op2Votes);
        }
    }

    /**
     * Counts op1Percentage up by 1 every 0.018 s until it reaches getPercentage1(), then opens the
     * comment panel if it is not already shown. A target of 63 takes 63 steps, about 1.1 s. A
     * fractional target such as 62.5 ends on 63, the first whole step that is not below it.
     */
    private void startAnimationPercentages() {

        timerA = new TimerHandler(0.018f, true, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {

                // currentPicture is read on every tick, so changing it during the count changes
                // the target.
                if (countPercentage1 < currentPicture.getPercentage1()) {
                    countPercentage1 += 1;
                    op1Percentage.setText(String.format("%.0f", countPercentage1) + " %");
                } else {

                    res.activity.getEngine().unregisterUpdateHandler(timerA);

                    // Only the first counter opens the comments; commentsShown stops it from
                    // opening twice.
                    if (!commentsShown) {
                        showComments();
                    }
                }

            }
        });

        res.activity.getEngine().registerUpdateHandler(timerA);
    }

    /**
     * Same counter for option 2, with the same 0.018 s step, but it never opens the comments.
     */
    private void startAnimationPercentages2() {

        timerB = new TimerHandler(0.018f, true, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
                if (countPercentage2 < currentPicture.getPercentage2()) {

                    countPercentage2 += 1;

                    op2Percentage.setText(String.format("%.0f", countPercentage2) + " %");
                } else {

                    res.activity.getEngine().unregisterUpdateHandler(timerB);

                }

            }
        });

        res.activity.getEngine().registerUpdateHandler(timerB);
    }


    /**
     * Makes all six textMaker fields changeable again.
     */
    public void resetStatus() {

        name.setChangeable(true);
        surname.setChangeable(true);
        profession_1.setChangeable(true);
        profession_2.setChangeable(true);
        destined_1.setChangeable(true);
        destined_2.setChangeable(true);

    }

    @Override
    public sceneManager.sceneType getSceneType() {
        return null;
    }

    @Override
    public void disposeScene() {

    }



    /**
     * Central touch router, also called by hand from button handlers. A down records where the
     * gesture began. An up dismisses the speed animation once, and advances to the next video when
     * nextQuestion is armed. A move scrolls a raised comment panel. Any event closes the options
     * overlay and the info card.
     */
    public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {

        // Only the first down after an up is kept, so multi-touch downs do not reset the origin.
        if (touchEvent.isActionDown()) {
            if (!isInitialY) {
                isInitialY = true;
                initialY = touchEvent.getY();
            }
        }

        if (touchEvent.isActionUp()) {

            // Only categories above 1 have the animation. The flag drops after the first release,
            // so the speed buttons are registered once per animation.
            if (animationIsActive && res.category > 1) {

                try {
                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            res.activity.hideGIF();
                        }
                    });

                    this.registerTouchArea(normalSpeedKid);
                    this.registerTouchArea(mediumSpeedKid);
                    this.registerTouchArea(slowSpeedKid);
                } catch (Exception mE) {

                }
                animationIsActive = false;
            }

            // Reset on every release, so the next down starts a new gesture origin.
            isInitialY = false;

            // Clearing questionSelected, timerEnabled and nextQuestion before nextQuestion() lets
            // the new video take votes again.
            if (nextQuestion) {
                questionSelected = false;
                timerEnabled = false;
                nextQuestion = false;
                nextQuestion();
                // nextQuestion sets availableVideos false at the end of the list, so no extra
                // video view is made there.
                if (availableVideos)
                createVideoView();
            }
            }


        // Scrolling moves the panel by a fixed 18.5 units per move event. When the touch is more
        // than 10 below where it began and the panel centre is above h - height/2, the panel moves
        // down. Otherwise it moves up while its centre is below height/2.
        if (touchEvent.isActionMove()) {

                // Scrolling applies only while the panel is raised through show-more.
                if (moreComments) {

                    if (initialY - touchEvent.getY() > 10 && rctComments.getY() > h - rctComments.getHeight() / 2) {
                        rctComments.setPosition(rctComments.getX(), rctComments.getY() - 18.5f);
                    } else if (rctComments.getY() < rctComments.getHeight() / 2) {

                        rctComments.setPosition(rctComments.getX(), rctComments.getY() + 18.5f);

                }
            }


        }

        // Every touch, even one forwarded from a button, closes the options overlay.
        if (showMoreOptionsEnabled) {

            hideMoreOptions();

            }

        // The info card closes on any touch as well.
        if (infoIsShown) hideInfo();

        return true;

    }

    /**
     * Leaves the game. onBackPressed stops a pending timerVideos start. It then hides the GIF, the
     * banner, the percentages and the video, and disconnects mGoogleApiClient. Next it shows the
     * rating dialog or, when that is disabled, the cross card, which returns to the menu. With
     * cross promotion on, the menu scene also gets its splash image or house ads.
     */
    @Override
    public void onBackKeyPressed() {

        onBackPressed = true;

        if (animationIsActive && res.category > 1) {
            res.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    res.activity.hideGIF();
                }
            });
        }

        // The client is disconnected only when it is connected, so repeated back presses are
        // harmless.
        if (res.activity.mGoogleApiClient.isConnected()) res.activity.mGoogleApiClient.disconnect();

        sce.setNameScene("Menu");

        hideBanner();

        res.activity.hideSecondPercentage();

        res.activity.hideFirstPercentage();

        this.unregisterTouchArea(redButton);

        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    res.activity.hideLoadingView();
                    res.activity.frameLayout.removeView(video);
                } catch (Exception mE) {

                }
            }
        });

        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A disabled rating dialog leads to showCross; otherwise the dialog appears unless
                // the activity is finishing.
                FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(res.activity, "no@no.com", true);
                if (fiveStarsDialog.isDisabled())
                    showCross();

                else if (!res.activity.isFinishing()) {
                    fiveStarsDialog.show();
                }
            }
        });

        // No splash is added while the menu scene already shows one; showCrossPromoImage chooses
        // between the image and the house ads.
        if (crossEnabled && !res.getMenuScene().splashScreenOn && !res.getMenuScene().splashScreenTextOn) {
            if (showCrossPromoImage) res.getMenuScene().createSplashCross();
            else res.getMenuScene().showHouseAds();
        }
    }

    /**
     * Adds the photo backdrop and starts the screen grab; the grab callback saves the file and
     * opens the share chooser.
     */
    private void share() {

                    doEntitiesForPhoto();
                    generateBitmap();


            }

        /**
         * Adds a black full-size rectangle at (400, 240). It then detaches and re-attaches each of
         * the first indexEntities entities, which moves them to the end of the child list so they
         * draw above it.
         */
        private void doEntitiesForPhoto() {

           rctPhoto = new Rectangle(400, 240, w, h, res.vbo);

            rctPhoto.setColor(0f,0f,0f);

            this.attachChild(rctPhoto);

            // indexEntities must not exceed the length of entities.
            for (int i = 0; i < indexEntities; i++) {
                this.detachChild(entities[i]);
                this.attachChild(entities[i]);
            }

        }

        private void undoEntitiesForPhoto() {

           this.detachChild(rctPhoto);

        }

        /**
         * Grabs a strip 1050 pixels wide with its left edge at half the surface width minus 526,
         * over the full surface height. It flips the image, saves it as PNG to
         * imagesToShare/test.png on external storage, removes the backdrop and opens a share
         * chooser. Both orientation branches compute the same region.
         */
        private void generateBitmap() {

            // The grabber must be attached to the scene to take part in drawing, where it reads
            // the frame.
            screenCapture = new ScreenGrabber();
            this.attachChild(screenCapture);

            int wS;
            int wD;
            int hS;
            int hD;

            // Example: on a 1080-wide surface the strip starts at x 14 and ends at 1064.
            if (landscape) {

                wS = res.activity.surfaceView.getWidth()/2 - 526;
                wD = 1050;
                hS = 0;
                hD = res.activity.surfaceView.getHeight();

            } else {

                wS = res.activity.surfaceView.getWidth()/2 - 526;
                wD = 1050;
                hS = 0;
                hD = res.activity.surfaceView.getHeight();

            }

            // The capture happens asynchronously; everything after it runs in the callback.
            screenCapture.grab(wS,hS,wD,hD, new ScreenGrabber.IScreenGrabberCallback() {

                @Override
                public void onScreenGrabbed(final Bitmap image) {

                    String file_path;

                    file_path = Environment.getExternalStorageDirectory().toString() + File.separator + "imagesToShare";

                    realPath = file_path;

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(res.activity.getApplicationContext(), "Photo saved in: " + realPath, Toast.LENGTH_LONG).show();
                        }
                    });

                    OutputStream fOut = null;

                    File f = new File(Environment.getExternalStorageDirectory() + File
                            .separator + "imagesToShare");
                    // mkdirs creates the folder when needed and does nothing if it exists.
                    f.mkdirs();

                    File file = new File(file_path, "test.png");
                    String file_path2 = file_path + "/test.png";

                    // preScale(-1, 1) mirrors horizontally and preRotate(-180) turns the image
                    // halfway round; together they flip it vertically.
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    matrix.preRotate(-180);
                    Bitmap bMapRotate = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image
                            .getHeight(), matrix, true);

                    try {

                        fOut = new FileOutputStream(file);

                        // PNG is lossless, so the quality value 90 has no effect.
                        bMapRotate.compress(Bitmap.CompressFormat.PNG, 90, fOut);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fOut != null) {
                            try {
                                fOut.flush();
                                fOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The backdrop is removed only after the file is written, so it is in place
                    // for the grab.
                    undoEntitiesForPhoto();

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);

                    emailIntent.setType("image/*");
                    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(file_path2));

                    res.activity.startActivity(Intent.createChooser(emailIntent, "Share image using"));
                }

                @Override
                public void onScreenGrabFailed(Exception pException) {

                }
            });

        }

    /**
     * Copies the asset gfx/game/(currentImage+1).png, so for currentImage 0 it looks for 1.png,
     * into imagesToShare on external storage. It then shares that path through a chooser.
     */
    private void copyAssets() {

        AssetManager assetManager = res.activity.getAssets();
        String[] files = null;

        String path = "";

        String tmpFileName = "";

        try {
            files = assetManager.list("gfx/game");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // Only the asset whose name matches tmpFileName is copied; the others are skipped.
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;

            // The same name is rebuilt on every iteration, and the share intent below uses it.
            tmpFileName = (currentImage+1) + ".png";

            if (filename.contentEquals(tmpFileName)) {

                try {
                    in = assetManager.open("gfx/game/"+filename);

                    path = Environment.getExternalStorageDirectory().toString() + File.separator +
                            "imagesToShare";

                    File f = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "imagesToShare");

                    f.mkdirs();

                    File outFile = new File(path, filename);
                    out = new FileOutputStream(outFile);

                    copyFile(in, out);

                } catch(IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }
                finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }

        // path is set only when a match was copied, so the shared location is built from it.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("image/*");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(path + "/" +
                tmpFileName));

        res.activity.startActivity(Intent.createChooser(emailIntent, "Share image using"));

    }

    /**
     * Copies in 1 KB chunks until read returns -1. It leaves both streams open for the caller to
     * close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];

        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Shows the banner view on the UI thread; res.moPubView must exist.
     */
    public void setAdVisible() {
        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                res.moPubView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setAdInvisible() {
        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                res.moPubView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The second native container is shown only after the first has been found non-null.
     */
    public void setNativeVisible() {
        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resourceManager.getInstance().nativeAdContainer != null) {
                    res.nativeAdContainer.setVisibility(View.VISIBLE);

                    res.nativeAdContainer2.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Hides both native containers without clearing them, so they can be shown again as they are.
     */
    public void setSimpleNativeInvisible() {
        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resourceManager.getInstance().nativeAdContainer != null) {
                    res.nativeAdContainer.setVisibility(View.INVISIBLE);

                    res.nativeAdContainer2.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    /**
     * Hides and empties all native containers and unregisters both native ads' views. It hides a
     * third container when present, then restores the option panels. All of it is skipped when the
     * first container is null.
     */
    public void setNativeInvisible() {
            res.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resourceManager.getInstance().nativeAdContainer != null) {
                        res.nativeAdContainer.setVisibility(View.INVISIBLE);

                        // Clearing the container and unregistering the ad releases the views tied
                        // to this native ad.
                        resourceManager.getInstance().nativeAdContainer.removeAllViews();
                        res.activity.currentNativeAd.unregisterView();

                        res.nativeAdContainer2.setVisibility(View.INVISIBLE);

                        resourceManager.getInstance().nativeAdContainer2.removeAllViews();
                        res.activity.currentNativeAd2.unregisterView();

                        if (resourceManager.getInstance().nativeAdContainer3 != null) {
                            res.nativeAdContainer3.setVisibility(View.INVISIBLE);

                            resourceManager.getInstance().nativeAdContainer3.removeAllViews();
                        }

                        // showUI runs here on the UI thread after the containers are cleared.
                        showUI();

                    }
                }
            });

    }

    /**
     * Shows a survey prompt. PollFishShown blocks a second prompt until a button clears it. The
     * do-survey button and the X both close the overlay through removeSurveyAdvice and clear
     * offerIsActive; only the X also brings the banner back.
     */
    public void PollFish() {

        offerIsActive = true;

            // offerIsActive is set even when the guard skips the prompt.
            if (!PollFishShown) {

                PollFishShown = true;

                // rct, yes and no are shared by every overlay in this class, so removeSurveyAdvice
                // acts on whichever set was built last.
                rct = new Rectangle(400, 240, w, h, res.vbo);
                rct.setColor(0f, 0f, 0f, 0.8f);

                Text info = new Text(w / 2, h / 2, res.menuFont, res.activity.getResources()
                        .getString(
                        R.string.survey), res.vbo);
                info.setScale(1.2f);
                rct.attachChild(info);

                yes = new Sprite(w / 2, 50, res.redButtonTxte, res.vbo) {

                    @Override
                    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                                                         pTouchAreaLocalX,
                                                 final float pTouchAreaLocalY) {

                        if (pSceneTouchEvent.isActionUp()) {
                            removeSurveyAdvice();
                            res.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    offerIsActive = false;
                                    PollFishShown = false;
                                }
                            });

                        }

                        return true;
                    }
                };

                Text yesTxt = new Text(yes.getWidth() / 2, yes.getHeight() / 2, res.menuFont,
                        res.activity
                        .getResources().getString(R.string.doSurvey), res.vbo);

                yes.attachChild(yesTxt);

                yes.setColor(1f, 0.5f, 0);

                // Small X box near the top-right corner of the overlay.
                no = new Rectangle(w - 50, rct.getHeight() - 50, 30, 30, res.vbo) {

                    @Override
                    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                            pTouchAreaLocalX, final float pTouchAreaLocalY) {

                        if (pSceneTouchEvent.isActionUp()) {
                            PollFishShown = false;
                            removeSurveyAdvice();
                            setAdVisible();
                            offerIsActive = false;
                        }

                        return true;
                    }
                };

                Text noTxt = new Text(no.getWidth() / 2, no.getHeight() / 2, res.menuFont, "X",
                        res.vbo);

                no.attachChild(noTxt);

                no.setColor(1f, 0.5f, 0);

                this.attachChild(rct);
                this.attachChild(yes);
                this.attachChild(no);
                this.registerTouchArea(yes);
                this.registerTouchArea(no);

            }
    }

    /**
     * Builds the premium purchase card: a border, a dark panel with title, description, item list
     * and priority note, a buy button labelled with the menu scene's price, and an X. Buying asks
     * the billing service mService (version 3) for a buy intent for premiumId and launches it with
     * request code 1001.
     */
    private void showInApp() {

        setAdInvisible();

        borderInApp = new Rectangle(400, 240, 605, 405, res.vbo);

        this.attachChild(borderInApp);

        rct = new Rectangle(400, 240, 600, 400, res.vbo);
        rct.setColor(0.2f, 0.2f, 0.2f, 0.95f);


        Rectangle rctFeatures = new Rectangle(300, 180, 580, 200, res.vbo);

        rctFeatures.setColor(0.95f, 0.95f, 0.95f);

        rct.attachChild(rctFeatures);

        Text info = new Text(w / 2 - 50, h - 130, res.menuFont, res.activity.getResources().getString(R.string.premiumTitle),
                res.vbo);

        info.setX(125 + info.getWidth()/2);

        info.setColor(Color.WHITE);
        info.setScale(1.8f);
        rct.attachChild(info);

        Text info4 = new Text(w / 2, h - 170, res.menuFont,
                res.activity.getResources().getString(R.string.premiumDesc), res.vbo);

        info4.setX(75 + info4.getWidth() / 2);
        info4.setColor(Color.WHITE);
        info4.setScale(1.2f);
        rct.attachChild(info4);

        Text info3 = new Text(w / 2, h - 260, res.menuFont,
                res.activity.getResources().getString(R.string.premiumDescItems), res.vbo);

        info3.setX(50 + info3.getWidth() / 2);
        info3.setColor(0.2f, 0.2f, 0.2f);
        rct.attachChild(info3);

        Text info5 = new Text(w / 2, h - 330, res.menuFont,
                res.activity.getResources().getString(R.string.premiumPriority), res.vbo);
        info5.setX(-10 + info5.getWidth() / 2);
        info5.setColor(0.5568628F, 0.5568628F, 0.5568628F);
        info5.setScale(0.8f);
        rct.attachChild(info5);

        // The buy button first closes the card through removeSurveyAdvice, then the billing call
        // runs on the UI thread.
        yes = new Sprite(w / 2, 80, res.redButtonTxte2, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.2f);
                }

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(1.0f);

                    removeSurveyAdvice();

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The returned bundle's BUY_INTENT pending intent is started for
                                // result. RemoteException and SendIntentException are only
                                // printed.
                                Bundle buyIntentBundle = res.activity.mService.getBuyIntent(3,
                                        res.activity
                                                .getPackageName(), res.getMenuScene().premiumId, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                                PendingIntent pendingIntent = buyIntentBundle.getParcelable
                                        ("BUY_INTENT");
                                res.activity.startIntentSenderForResult(pendingIntent
                                                .getIntentSender(), 1001,
                                        new Intent(),
                                        Integer.valueOf(0),
                                        Integer.valueOf(0),
                                        Integer.valueOf(0));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                return true;
            }
        };

        // Without a known price the button has no label.
        if (res.getMenuScene().premiumPrice != null) {
            Text yesTxt = new Text(yes.getWidth() / 2, yes.getHeight() / 2, res.menuFont,res.getMenuScene().premiumPrice, res.vbo);
            yes.attachChild(yesTxt);
        }

        // X closes the card and starts the premium slide-in.
        no = new Rectangle(w - 140, rct.getHeight() - 10, 30, 30, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX, final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionUp()) {
                    removeSurveyAdvice();
                    startPremiumAnimation();
                }

                return true;
            }
        };

        Text noTxt = new Text(no.getWidth() / 2, no.getHeight() / 2, res.menuFont, "X", res.vbo);

        no.attachChild(noTxt);

        no.setColor(0.9f, 0.9f, 0.9f);

        this.attachChild(rct);

        this.attachChild(yes);
        this.attachChild(no);
        this.registerTouchArea(yes);
        this.registerTouchArea(no);

    }

    /**
     * Builds the rewarded-video offer overlay, listing premium features with a button that shows
     * videoLeft. The button only scales on touch. The X closes the overlay, runs
     * startPremiumAnimation, brings the banner back and clears offerIsActive.
     */
    private void videoRewarding() {

        offerIsActive = true;

            rct = new Rectangle(400, 240, w, h, res.vbo);
            rct.setColor(0f, 0f, 0f, 0.8f);

            Text info = new Text(w / 2, h - 50, res.menuFont, res.activity.getResources().getString(R.string.premiumTitle),
                    res.vbo);

            info.setX(125 + info.getWidth()/2);

            info.setColor(Color.WHITE);
            info.setScale(1.8f);
            rct.attachChild(info);

            Text info2 = new Text(w / 2, h - 110, res.menuFont, res.activity.getResources().getString(R.string.premiumHeading),
                    res.vbo);

            info2.setX(100 + info2.getWidth()/2);

            info2.setColor(0.75686276f, 0.75686276f, 0.75686276f);

            info2.setScale(1f);

            Text info4 = new Text(w / 2, h - 140, res.menuFont, res.activity.getResources().getString(R.string.premiumDesc), res
                    .vbo);

            info4.setX(75 + info4.getWidth() / 2);

            info4.setColor(Color.WHITE);
            info4.setScale(1.2f);
            rct.attachChild(info4);

            Text info3 = new Text(w / 2, h - 210, res.menuFont, res.activity.getResources().getString(R.string.premiumDescItems), res
                    .vbo);

            info3.setX(100 + info3.getWidth() / 2);
            info3.setColor(Color.YELLOW);
            info3.setScale(1.2f);
            rct.attachChild(info3);

            Text info5 = new Text(w / 2, h - 280, res.menuFont, res.activity.getResources().getString(R.string.premiumPriority), res
                    .vbo);
            info5.setX(10 + info5.getWidth() / 2);
            info5.setColor(0.75686276f, 0.75686276f, 0.75686276f);
            info5.setScale(0.8f);
            rct.attachChild(info5);

            yes = new Sprite(w / 2, 50, res.redButtonTxte, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX,
                                             final float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionDown()) {

                        yes.setScale(1f);

                    }

                    if (pSceneTouchEvent.isActionUp()) {
                        yes.setScale(1.1f);
                    }

                    return true;
                }
            };

            // The label is built from videoLeft at the time this runs; it does not update by
            // itself.
            yesTxt = new Text(yes.getWidth() / 2, yes.getHeight() / 2, res.menuFont, videoLeft + " " + res.activity.getResources().getString(R.string.videoLeft), res.vbo);
            yes.attachChild(yesTxt);

            yes.setColor(1f, 0.5f, 0);

            no = new Rectangle(w - 50, rct.getHeight() - 50, 30, 30, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX, final float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionUp()) {
                        removeSurveyAdvice();
                        startPremiumAnimation();
                        setAdVisible();
                        offerIsActive = false;
                    }

                    return true;
                }
            };

            Text noTxt = new Text(no.getWidth() / 2, no.getHeight() / 2, res.menuFont, "X", res.vbo);

            no.attachChild(noTxt);

            no.setColor(1f, 0.5f, 0);

            this.attachChild(rct);
            this.attachChild(yes);
            this.attachChild(no);
            this.registerTouchArea(yes);
            this.registerTouchArea(no);

    }

    /**
     * Slides premiumText from x 900 to 160 and redButton from 900 to 140 over 0.6 s. Both must
     * exist before this runs.
     */
    private void startPremiumAnimation() {
        MoveXModifier xmov = new MoveXModifier(0.6f, 900, 160);
        MoveXModifier xmov2 = new MoveXModifier(0.6f, 900, 140);

        premiumText.registerEntityModifier(xmov);
        redButton.registerEntityModifier(xmov2);
    }

    /**
     * Rating prompt behind the same PollFishShown guard as the survey. Rate opens a market details
     * page through ACTION_VIEW, hate reveals the feedback EditText res.edText3, and X hides
     * res.edText and returns to the menu.
     */
    public void showRate() {

        if (!PollFishShown) {
            PollFishShown = true;

            rct = new Rectangle(400, 240, w, h, res.vbo);
            rct.setColor(0f, 0f, 0f, 0.8f);

            Text info = new Text(w / 2, h / 2, res.menuFont, res.activity.getResources().getString
                    (R.string.rating), res.vbo);
            info.setScale(1.2f);
            rct.attachChild(info);

            yes = new Sprite(w / 2 - 150, 45, res.redButtonTxte, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX,
                                             final float pTouchAreaLocalY) {

                    // The guard is cleared on the UI thread together with the start of the store
                    // intent.
                    if (pSceneTouchEvent.isActionUp()) {

                        removeSurveyAdvice();

                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PollFishShown = false;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.us.wouldyourather.trivia.quiz"));
                                res.activity.startActivity(intent);
                            }
                        });

                    }

                    return true;
                }
            };

            Text yesTxt = new Text(yes.getWidth() / 2, yes.getHeight() / 2, res.menuFont, res
                    .activity
                    .getResources().getString(R.string.doRate), res.vbo);

            yes.attachChild(yesTxt);

            yes.setColor(1f, 0.5f, 0);

            // The hate button sits to the right of rate and only reveals the feedback field.
            hate = new Rectangle(w / 2 + 150, 30, 250, 60, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX,
                                             final float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionUp()) {
                        removeSurveyAdvice();

                            res.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PollFishShown = false;
                                    res.edText3.setVisibility(View.VISIBLE);
                                }
                            });

                    }

                    return true;
                }
            };

            Text hateTxt = new Text(yes.getWidth() / 2, yes.getHeight() / 2 - 15, res.menuFont,
                    res.activity.getResources().getString(R.string.hate), res.vbo);
            hateTxt.setScale(0.8f);

            hate.attachChild(hateTxt);

            hate.setColor(1f, 0.5f, 0);

            // X here sits at the top-left, unlike the other overlays, and returns to the menu.
            no = new Rectangle(50, rct.getHeight() - 50, 30, 30, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX,
                                             final float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionUp()) {
                        PollFishShown = false;
                        removeSurveyAdvice();
                        resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                res.edText.setVisibility(View.INVISIBLE);
                            }
                        });

                        sceneManager.getSceneInstance().loadMenuScene();
                    }

                    return true;
                }
            };

            Text noTxt = new Text(no.getWidth() / 2, no.getHeight() / 2, res.menuFont, "X", res
                    .vbo);

            no.attachChild(noTxt);

            no.setColor(1f, 0.5f, 0);

            this.attachChild(rct);

            this.attachChild(yes);

            this.attachChild(hate);

            this.attachChild(no);
            this.registerTouchArea(yes);

            this.registerTouchArea(hate);

            this.registerTouchArea(no);

        }
    }

    /**
     * Shared close step for the overlays. It detaches borderInApp and rct, moves yes to (10, h -
     * 164) at 0.6 alpha instead of removing it, and unregisters no. borderInApp is detached even
     * when it was not attached.
     */
    private void removeSurveyAdvice() {

        this.detachChild(borderInApp);

        this.detachChild(rct);

        // yes stays in the scene as a small faded button at the upper left.
        yes.setPosition(10, h - 164);

        yes.setAlpha(0.6f);

        unregisterTouchArea(no);
    }

    /**
     * Creates an empty, uniquely named file JPEG_<timestamp>_….jpg in the public Pictures folder
     * and stores its file: URI in mCurrentPhotoPath. The pattern "sss" pads seconds to three
     * digits, e.g. 042.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Moves or to the end of the child list so that it draws over later entities, but only when it
     * is already attached.
     */
    public void setSkipButton() {
        if (or.hasParent()) {
            this.detachChild(or);
            this.attachChild(or);
        }
    }

    /**
     * Requests an interstitial on the UI thread when showAdMobInterstitial allows. It runs from
     * the constructor, so it sees the field default, not the fetched value. Looper.prepare() gives
     * the calling thread a Looper and throws if one already exists; that exception is swallowed,
     * so repeated calls are harmless.
     */
    public void createAds() {

        if (showAdMobInterstitial) resourceManager.getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                res.activity.requestNewInterstitial();
            }
        });

        // The empty catch absorbs the error thrown on a thread that already has a Looper.
        try {
            Looper.prepare();
        } catch (Exception mE) { }

        }

    /**
     * Mirrors the typed text into the input box, widening it by 12 units per character (20
     * characters give 240) and re-centring the text. A null txt throws on length() and is only
     * logged.
     */
    public void updateTextComment(final String txt) {
        try {
            // An empty string gives the box zero width.
            inputTextComment.setSize(txt.length() * 12, inputTextComment.getHeight());
            inputText.setX(inputTextComment.getWidth()/2);
            inputText.setText(txt);
        } catch (Exception e) {
            Log.e("String null Comment", "String is null");
        }
    }

    /**
     * Shows the cross-promotion banner at the bottom. It uses the downloaded icon, or the menu
     * scene's icon when that is missing, uploads it into an 805x512 atlas, and builds a sprite
     * that logs an Answers event and opens crossLink. The banner slides in over 0.5 s, either up
     * from y -100 to 40 or left from x 1000 to w/2, chosen at random.
     */
    public void createStaticCross() {

        // Falls back to the menu scene's icon when the config download has not delivered one yet.
        if (crossIcon == null) crossIcon = res.getMenuScene().crossIcon;

        staticCrossEnabled = true;

        TextureRegion textureRegion = null;

        // Without any icon nothing is shown, even though staticCrossEnabled is already true.
        if (crossIcon != null) {

            try {
                BitmapTextureSource cross = new BitmapTextureSource(crossIcon);
                BitmapTextureAtlas texture = new BitmapTextureAtlas(res.activity.getTextureManager(), 805, 512);
                texture.addTextureAtlasSource(cross, 0, 0);
                texture.load();

                textureRegion = TextureRegionFactory.createFromSource(texture, cross, 0, 0);
            } catch (Exception mException) { }

            // A failed texture upload leaves textureRegion null, and the banner is skipped.
            if (textureRegion != null) {

                crossBannerSprite = new Sprite(w / 2, 40, textureRegion, res.vbo) {

                    @Override
                    public boolean onAreaTouched(TouchEvent pTouchEvent, final float pX,
                                                 final float pY) {

                        if (pTouchEvent.isActionDown()) {
                            setScale(1.1f);
                        } else if (pTouchEvent.isActionUp()) {

                            // Every click is logged before the link opens.
                            Answers.getInstance().logCustom(new CustomEvent("Cross GameScene " +
                                    "Clicked"));

                            res.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        res.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(crossLink)));
                                    } catch (ActivityNotFoundException anfe) {
                                        Toast.makeText(res.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });



                            setScale(1.0f);
                        }
                        return true;
                    }
                };

                // The sprite is always new here, so the check lets it be attached and registered
                // once.
                if (!crossBannerSprite.hasParent()) {
                    this.attachChild(crossBannerSprite);
                    this.registerTouchArea(crossBannerSprite);
                }

                // Both modifiers are built, but only one is applied.
                MoveYModifier ymov = new MoveYModifier(0.5f, -100, 40);
                MoveXModifier xmov = new MoveXModifier(0.5f, 1000, w/2);

                // nextInt(2) + 1 gives 1 or 2 with equal odds, choosing the vertical or the
                // horizontal entry.
                int rnd = new Random().nextInt(2) + 1;

                Log.e("Random:", "Random: " + rnd);

                if (rnd == 1) crossBannerSprite.registerEntityModifier(ymov);
                else crossBannerSprite.registerEntityModifier(xmov);

            }
        }

    }

    /**
     * Removes the banner and unloads its texture. createVideoView calls this and then
     * createStaticCross, so each video uploads the texture anew.
     */
    public void hideStaticCross() {
            staticCrossEnabled = false;
            if (crossBannerSprite != null && crossBannerSprite.hasParent()) {
                detachChild(crossBannerSprite);
                unregisterTouchArea(crossBannerSprite);
                // Unloading frees the atlas made in createStaticCross. The sprite keeps its
                // region, but that region needs a new upload to be drawn again.
                crossBannerSprite.getTextureRegion().getTexture().unload();
            }
    }

    /**
     * Cross-promotion card shown on back. When the back icon and cross promotion are available, it
     * hides the static banner and the ad, then shows a dark 361x391 card holding the icon, which
     * opens crossLinkBack. An invisible box with an X at the icon's corner returns to the menu.
     * Otherwise it goes straight to the menu.
     */
    private void showCross() {

        unregisterTouchArea(addComment);

        // crossIconBack is checked, and the sprite below uses crossIconBackTxte, which the config
        // callback builds from that same bitmap.
        if (crossIconBack != null && crossEnabled) {
            hideStaticCross();
            setAdInvisible();

            unregisterTouchArea(crossBannerSprite);

            // The border and the panel share one size and centre.
            borderInApp = new Rectangle(w / 2, h / 2, 361, 391, res.vbo);
            this.attachChild(borderInApp);
            rct = new Rectangle(w / 2, h / 2, 361, 391, res.vbo);
            rct.setColor(0.2f, 0.2f, 0.2f, 0.95f);

            yes = new Sprite(w / 2, h / 2, crossIconBackTxte, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX,
                                             final float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionDown()) {
                        setScale(1.2f);
                    }

                    if (pSceneTouchEvent.isActionUp()) {
                        setScale(1.0f);
                        Answers.getInstance().logCustom(new CustomEvent("Cross Back GameScene " +
                                "Clicked"));

                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    res.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(crossLinkBack)));
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(res.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }

                    return true;
                }
            };


            // The box is placed in the icon's local space, 20 in from its top-right corner.
            no = new Rectangle(yes.getWidth() - 20, yes.getHeight() - 20, 30, 30, res.vbo) {

                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                        pTouchAreaLocalX, final float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionUp()) {
                        removeSurveyAdvice();
                        sceneManager.getSceneInstance().loadMenuScene();
                    }
                    return true;
                }
            };

            Text noTxt = new Text(no.getWidth() / 2, no.getHeight() / 2, res.menuFont, "X", res
                    .vbo);

            no.attachChild(noTxt);

            // Alpha 0 hides the box, while the X text inside stays visible.
            no.setColor(0.9f, 0.9f, 0.9f, 0f);

            this.attachChild(rct);
            this.attachChild(yes);
            yes.attachChild(no);
            this.registerTouchArea(no);
            this.registerTouchArea(yes);

        } else {
            sceneManager.getSceneInstance().loadMenuScene();
        }
    }

    /**
     * Shows a details card for currentPicture, built on the op1 texture. It has a title with a red
     * rule and rows for image, author and license. The image and license buttons open getCC() and
     * getCCLink() in a viewer; the author is a label only. Any scene touch closes the card through
     * onSceneTouchEvent.
     */
    private void showInfo() {

        infoIsShown = true;

        rctInfo = new Sprite(w / 2, h / 2, res.op1, res.vbo);

        if (!rctInfo.hasParent()) {
            this.attachChild(rctInfo);
        }

        rctInfo.setAlpha(0.9f);

        Text title = new Text(85, rctInfo.getHeight() - 40, res.menuFont, "Picture details", res
                .vbo);

        Rectangle rctTitle = new Rectangle(rctInfo.getWidth() / 2, rctInfo.getHeight() - 60,
                rctInfo.getWidth() - 15, 2, res.vbo);

        title.setScale(0.8f);

        title.setAlpha(0.9f);

        title.setColor(Color.BLACK);

        rctTitle.setColor(Color.RED);

        rctInfo.attachChild(title);

        rctInfo.attachChild(rctTitle);

        Text imageTxt = new Text(85, rctInfo.getHeight() - 110, res.menuFont, "View Image : ",
                res.vbo);

        Text authorTxt = new Text(65, rctInfo.getHeight() - 180, res.menuFont, "Author : ", res
                .vbo);

        Text licenseTxt = new Text(68, rctInfo.getHeight() - 250, res.menuFont, "License : ", res
                .vbo);

        // The button opens currentPicture's getCC() value with ACTION_VIEW, read at the time of
        // the tap.
        rctImage = new Sprite(rctInfo.getWidth() / 2 + 40, rctInfo.getHeight() - 110, res
                .blueButtonTxte, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.4f);
                }

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(1.2f);


                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(currentPicture.getCC()));
                            res.activity.startActivity(i);
                        }
                    });

                }

                return true;
            }
        };

        Sprite rctAuthor = new Sprite(rctInfo.getWidth() / 2 + 40, rctInfo.getHeight() - 180, res
                .blueButtonTxte, res.vbo);

        // Opens getCCLink() in the same way.
        rctLicense = new Sprite(rctInfo.getWidth() / 2 + 40, rctInfo.getHeight() - 250, res
                .blueButtonTxte, res.vbo) {

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    setScale(1.4f);
                }

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(1.2f);

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(currentPicture.getCCLink()));
                            res.activity.startActivity(i);
                        }
                    });

                }

                return true;
            }
        };

        imageTxt.setAlpha(0.9f);
        imageTxt.setColor(Color.BLACK);
        imageTxt.setScale(0.8f);

        authorTxt.setAlpha(0.9f);
        authorTxt.setColor(Color.BLACK);
        authorTxt.setScale(0.8f);

        licenseTxt.setAlpha(0.9f);
        licenseTxt.setColor(Color.BLACK);
        licenseTxt.setScale(0.8f);

        rctImage.setScale(1.2f);
        rctLicense.setScale(1.2f);
        rctAuthor.setScale(1.2f);

        Text rctImageTxt = new Text(rctImage.getWidth() / 2, rctImage.getHeight() / 2, res
                .houseAdsFont, "IMAGE", res.vbo);

        rctImage.attachChild(rctImageTxt);

        Text rctLicenseTxt = new Text(rctLicense.getWidth() / 2, rctLicense.getHeight() / 2, res
                .houseAdsFont, "CC BY", res.vbo);

        rctLicense.attachChild(rctLicenseTxt);

        // getAuthor() goes straight into the Text, so its length fixes the label's capacity.
        Text rctAuthorTxt = new Text(rctAuthor.getWidth() / 2, rctAuthor.getHeight() / 2, res
                .houseAdsFont, currentPicture.getAuthor(), res.vbo);

        rctAuthor.attachChild(rctAuthorTxt);

        rctInfo.attachChild(imageTxt);

        rctInfo.attachChild(authorTxt);

        rctInfo.attachChild(licenseTxt);

        rctInfo.attachChild(rctImage);

        rctInfo.attachChild(rctAuthor);

        rctInfo.attachChild(rctLicense);

        registerTouchArea(rctImage);
        registerTouchArea(rctLicense);

    }

    /**
     * Closes the details card only when it is attached, and clears the flag with it.
     */
    private void hideInfo() {

        if (rctInfo != null && rctInfo.hasParent()) {
            infoIsShown = false;
            this.detachChild(rctInfo);
            unregisterTouchArea(rctImage);
            unregisterTouchArea(rctLicense);
        }

    }

    /**
     * Returns true with a chance of partnerShare minus 1 percent. rnd runs from 1 to 100 and must
     * be strictly below partnerShare, so 30 gives 29 %, and 0 or 1 never gives true.
     */
    private boolean IsFromPartner() {
        int rnd = new Random().nextInt(100) + 1;
        return rnd < partnerShare;
    }

    /**
     * Creates a VideoView for currentPicture's path, getCC(), on the UI thread. The view fills the
     * screen, sits on top of the engine surface, and starts at once. The first size-change
     * callback attaches a MediaController and clears the loading overlay. On completion, the vote
     * sprites appear through attachLaughOrLose unless lose is already attached. The static cross
     * banner is rebuilt on each call while cross promotion is on.
     */
    private void createVideoView() {

        numberOfVideos++;

        // Rebuilding the cross banner each time makes it slide in again with every video.
        if (crossEnabled) {
            hideStaticCross();
            createStaticCross();
        }

        res.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new view on every call; the old one must already have been removed from
                // frameLayout.
                video = new VideoView(res.activity);
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
                video.setLayoutParams(videoLayoutParams);
                // setZOrderOnTop places the video's surface above the window, engine surface
                // included.
                video.setZOrderOnTop(true);
                video.setVideoPath(currentPicture.getCC());
                Log.e("Video Path", currentPicture.getCC());

                // The size listener is attached once the player is prepared, and it runs when the
                // real frame size is known.
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mp.setOnVideoSizeChangedListener(new MediaPlayer
                                .OnVideoSizeChangedListener() {

                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                                MediaController mediacontroller = new MediaController
                                        (res.activity);
                                video.setMediaController(mediacontroller);
                                video.setBackgroundColor(0);
                                mediacontroller.setAnchorView(video);

                                // Loading ends at the first size report rather than at onPrepared,
                                // so the spinner stays until the video has dimensions.
                                isLoading = false;

                                // The overlay is removed only when nextQuestion or defineButtons
                                // put it up.
                                if (isLoadingAnimation) {
                                    isLoadingAnimation = false;
                                    res.activity.hideLoadingView();
                                    detachChild(loadingTxt);
                                    detachChild(logoLoading);

                                }


                            }
                        });

                    }
                });

                // Completion is the only trigger for the vote sprites, so a video that never
                // finishes gets no voting.
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e("VideoComplete", "Video is complete");
                        // A repeated completion while lose is still attached does nothing, so the
                        // sprites are not added twice.
                        if (lose != null) {
                            if (!lose.hasParent()) {
                                attachLaughOrLose();
                            }
                        } else {
                            attachLaughOrLose();
                        }
                    }
                });

                // Playback starts before the view is added, and frames appear once the view is in
                // frameLayout.
                video.start();

                res.activity.frameLayout.addView(video);

            }
        });

    }

    /**
     * Runs after a video ends. Every numberOfQuestionsForFiveStars videos it shows the rating
     * dialog. It then builds the lose and laugh vote sprites (smash and pass faces), attaches and
     * registers them at zero alpha, and starts the fade-in. lose votes option 1 and laugh option
     * 2. Each vote saves, shows the percentages, forwards the event and moves the sprites aside
     * with doAction.
     */
    private void attachLaughOrLose() {

        // The counter starts at 1 and nextQuestion raises it, so with 10 the dialog appears when
        // the tenth video ends, and the counter restarts at 1.
        if (currentQuestionNoFiveStars == numberOfQuestionsForFiveStars) {
            currentQuestionNoFiveStars = 1;

            res.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(res.activity, "no@no.com", false);
                    if (!res.activity.isFinishing()) {
                        fiveStarsDialog.show();
                    }
                    Log.e("FiveStars", "Trying to show Five Stars Dialog");
                }
            });
        }

        // Each call builds new sprites in lose and laugh; nextQuestion detaches the current ones.
        lose = new Sprite(w/2, 300, res.smashTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX, final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) setScale(0.95f);

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(0.9f);
                    try {
                        currentPicture.incrementOp1_votes();
                    } catch (Exception mE) {

                    }
                    saveResults(currentPicture);
                    showPercentages(currentPicture);
                    onSceneTouchEvent(gameScene.this, pSceneTouchEvent);
                    doAction(1);
                }

                return true;
            }
        };

        // laugh sits 150 below lose, and both are centred horizontally.
        laugh = new Sprite(w/2, 150, res.passTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float
                    pTouchAreaLocalX, final float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) setScale(0.95f);

                if (pSceneTouchEvent.isActionUp()) {
                    setScale(0.9f);
                    try {
                        currentPicture.incrementOp2_votes();
                    } catch (Exception mE) {

                    }
                    saveResults(currentPicture);
                    showPercentages(currentPicture);
                    onSceneTouchEvent(gameScene.this, pSceneTouchEvent);
                    doAction(1);
                }

                return true;
            }
        };

        // rctStats is built and faded but never attached here.
        rctStats = new Rectangle(w / 2, 510, w, 90, res.vbo);

        rctStats.setColor(0.9f, 0.9f, 0.9f);

        attachChild(lose);
        attachChild(laugh);
        registerTouchArea(laugh);
        registerTouchArea(lose);

        // All three start transparent, and doAnimation raises them together.
        lose.setAlpha(0f);
        laugh.setAlpha(0f);
        rctStats.setAlpha(0f);

        lose.setScale(0.9f);
        laugh.setScale(0.9f);

        // The fade starts from whatever alphaCounter holds.
        doAnimation();

    }

    /**
     * Fades rctStats, lose and laugh in by adding 0.01 to alphaCounter every 0.004 s, until it
     * reaches 1. It continues from alphaCounter's current value, which doAction last left near
     * 0.5, so fades after the first vote start about halfway.
     */
    private void doAnimation() {

        toAlpha = new TimerHandler(0.004f, true, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {

                // About 100 steps from 0, so the first fade lasts roughly 0.4 s.
                if (alphaCounter < 1) {
                    rctStats.setAlpha(alphaCounter);
                    lose.setAlpha(alphaCounter);
                    laugh.setAlpha(alphaCounter);
                    alphaCounter += 0.01f;
                } else {
                    res.activity.getEngine().unregisterUpdateHandler(toAlpha);
                }

            }
        });

        res.activity.getEngine().registerUpdateHandler(toAlpha);

    }

    /**
     * Action 1 resets the scale of lose and laugh to 0 and grows it in 0.005 steps to just under
     * 0.5. It moves them to the columns at x 40 and 270 near mid height, and places the
     * percentages and vote totals at x 150 and 380. Any other value does nothing.
     */
    private void doAction(int nAction) {

        switch(nAction) {

            case 1: {

                // Resetting alphaCounter reuses it as the scale counter, so this animation and
                // doAnimation cannot run at the same time.
                alphaCounter = 0;

                // It stops after passing 0.49; the last scale set is 0.49, and the counter is left
                // at 0.495.
                reducingSize = new TimerHandler(0.004f, true, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {

                        if (alphaCounter > 0.49F) {
                            res.activity.getEngine().unregisterUpdateHandler(reducingSize);
                        } else {
                            lose.setScale(alphaCounter);
                            laugh.setScale(alphaCounter);
                            alphaCounter += 0.005f;
                        }

                    }
                });

                res.activity.getEngine().registerUpdateHandler(reducingSize);

                // The sprites are shifted before the modifiers are built from their new positions.
                lose.setPosition(lose.getX() - 150, lose.getY() + 55);
                laugh.setPosition(laugh.getX() - 150, laugh.getY() + 65);

                // A 0.01 s modifier places the sprites at the targets almost at once.
                MoveModifier yMov = new MoveModifier(0.01f, lose.getX(), lose.getY(), 40,
                        h / 2 - 90);

                MoveModifier yMov2 = new MoveModifier(0.01f, laugh.getX(), laugh.getY(), 270,
                        h / 2 - 90);

                lose.registerEntityModifier(yMov);
                laugh.registerEntityModifier(yMov2);

                // The percentage and vote texts are moved next to the shrunken sprites and turned
                // white and light grey.
                op1Percentage.setPosition(150, h / 2 - 80);
                op2Percentage.setPosition(380, h / 2 - 80);

                op1Percentage.setColor(android.graphics.Color.rgb(255, 255, 255));
                op2Percentage.setColor(android.graphics.Color.rgb(255, 255, 255));

                op1Votes.setPosition(150, h / 2 - 100);
                op2Votes.setPosition(380, h / 2 - 100);

                op1Votes.setColor(0.8f, 0.8f, 0.8f);
                op2Votes.setColor(0.8f, 0.8f, 0.8f);

                op1Votes.setScale(0.6f);
                op2Votes.setScale(0.6f);

                break;
            }

    }

    }

    /**
     * Logs an "Ad Request" event to Answers even when ads are off. When the activity's adsEnabled
     * is set, it lets the activity choose the ad network; failures are swallowed.
     */
    private void showAds() {

        Answers.getInstance().logCustom(new CustomEvent("Ad Request"));

        // The activity's own adsEnabled field is checked here, not this scene's config-driven
        // field.
        if (res.activity.adsEnabled) {
            try {
                res.activity.decideNextAdNetwork();
            } catch (Exception mE) {

            }
        }

    }

    /**
     * Covers an 800x480 area with a "Loading ad.." label at double scale. Each call builds a new
     * rectangle, so hidePreAdLoading removes only the latest one.
     */
    public void showPreAdLoading() {

        rctPreAdLoading = new Rectangle(w / 2, h / 2, 800, 480, res.vbo);
        preAdLoading = new Text(rctPreAdLoading.getWidth() / 2, rctPreAdLoading.getHeight() / 2,
                                res.houseAdsFont, "Loading ad..", res.vbo);
        preAdLoading.setColor(Color.BLACK);
        preAdLoading.setScale(2);
        rctPreAdLoading.attachChild(preAdLoading);
        if (!rctPreAdLoading.hasParent()) {
            this.attachChild(rctPreAdLoading);
        }

    }

    /**
     * Removes the loading-ad cover if it exists and is attached.
     */
    public void hidePreAdLoading() {
        if (rctPreAdLoading != null && rctPreAdLoading.hasParent())
        this.detachChild(rctPreAdLoading);
    }

    /**
     * Logs a milestone when seenVideosNumber equals 5, 10, 15 or 20. nextQuestion raises it before
     * calling here from a start of 1, so the 5 event fires on the fourth advance.
     */
    private void registerFabricEvent() {
        if (seenVideosNumber == 5) {

            Answers.getInstance().logCustom(new CustomEvent("Seen 5 Videos"));

        } else if (seenVideosNumber == 10){

            Answers.getInstance().logCustom(new CustomEvent("Seen 10 Videos"));

        } else if (seenVideosNumber == 15) {
            Answers.getInstance().logCustom(new CustomEvent("Seen 15 Videos"));

        } else if (seenVideosNumber == 20) {

            Answers.getInstance().logCustom(new CustomEvent("Seen 20 Videos"));

        }

    }

    /**
     * Attaches a new rate-us sprite right of centre at half scale; its release opens the rating
     * dialog. The update handler on nextQ keeps pulsing whichever sprite rateUs holds, which
     * overrides this scale on later frames.
     */
    private void showRateUs() {

        rateUs = new Sprite(150 + w/2, h / 2 - 100, res.rateUsTxte, res.vbo) {

            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, final float pX,
                                         final float pY) {

                if (pTouchEvent.isActionDown()) {

                    setScale(0.55f);

                } else if (pTouchEvent.isActionUp()) {

                    setScale(0.5f);
                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(res.activity,
                                    "no@no.com", false);
                            if (!res.activity.isFinishing()) {
                                fiveStarsDialog.showByClick();
                            }
                        }
                    });
                }
                return true;
            }
        };

        // The sprite is new, so the check passes and it is attached and registered once.
        if (rateUs != null && !rateUs.hasParent()) {
            this.attachChild(rateUs);
            this.registerTouchArea(rateUs);
        }

        // Half scale matches the pulse's starting value of scaleFactorRateUs 1 minus 0.5.
        rateUs.setScale(0.5f);

    }

    /**
     * Removes the rate-us sprite and its touch area if it is attached.
     */
    private void hideShowRateUs() {

        if (rateUs != null && rateUs.hasParent()) {
            this.detachChild(rateUs);
            this.unregisterTouchArea(rateUs);
        }

        }

    /**
     * After 4 s, hides the GIF on the UI thread and goes on to the second transition.
     * Unregistering inside the callback makes it one-shot.
     */
    private void createTimerHideOldMan() {
        timerOldMan = new TimerHandler(4f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                res.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        res.activity.hideGIF();
                        goToNextTransition(2);
                    }
                });

                res.activity.getEngine().unregisterUpdateHandler(timerOldMan);
            }
        });

        res.activity.getEngine().registerUpdateHandler(timerOldMan);
    }

    /**
     * Intro sequence for the non-video flow, with both steps sharing timerTransition. Step 1 shows
     * the first text for 3 s, loads animation set 1, and 4 s later hides it and runs step 2. Step
     * 2 shows the second text for 3 s, then the title and the three speed buttons, registered for
     * touch.
     */
    private void goToNextTransition(int value) {

        switch (value) {

            case 1:
                {

                    if (!transitionTxt1.hasParent()) {
                        attachChild(transitionTxt1);
                    }

                    // Auto-reset timers that remove themselves in the callback, making each
                    // one-shot.
                    timerTransition = new TimerHandler(3, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {

                            if (transitionTxt1.hasParent()) detachChild(transitionTxt1);

                            res.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        res.activity.loadAnimations(1);
                                    } catch (Exception mE) {

                                    }
                                }
                            });

                            res.activity.getEngine().unregisterUpdateHandler(timerTransition);

                            // The 4 s hide timer starts once the animation request is posted.
                            createTimerHideOldMan();

                        }
                    });

                res.activity.getEngine().registerUpdateHandler(timerTransition);

                break;
            }
            case 2: {

                if (!transitionTxt2.hasParent()) {
                    attachChild(transitionTxt2);
                }

                // Unregisters first, so this callback runs only once even though the timer
                // auto-resets.
                timerTransition = new TimerHandler(3, true, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {

                        res.activity.getEngine().unregisterUpdateHandler(timerTransition);

                        if (transitionTxt2.hasParent()) detachChild(transitionTxt2);

                        detachChild(transitionTxt2);

                        // normalSpeedKid's parent stands for the whole group, so the title and the
                        // three buttons are attached and registered only once.
                        if (normalSpeedKid != null && !normalSpeedKid.hasParent()) {

                            if (!title.hasParent()) {
                                attachChild(title);
                            }

                            attachChild(normalSpeedKid);
                            attachChild(mediumSpeedKid);
                            attachChild(slowSpeedKid);

                            registerTouchArea(normalSpeedKid);
                            registerTouchArea(mediumSpeedKid);
                            registerTouchArea(slowSpeedKid);
                        }

                    }
                });

                res.activity.getEngine().registerUpdateHandler(timerTransition);
                break;
            }
        }

    }

}
