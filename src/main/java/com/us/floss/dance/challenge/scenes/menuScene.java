/*
 * Builds and runs the main menu scene. A full-screen loading overlay covers two tappable dance
 * cards until getConfig's Parse callback removes it. Depending on remote flags, that callback then
 * adds a rate-us button, loads a banner icon, or builds a splash image with its own close box.
 * Releasing a card stores a category number in the shared resourceManager and asks sceneManager to
 * load the game scene. Timers on the scene's update thread flip the logo and a randomly picked
 * dancer every 0.3 s, and a one-shot 2 s timer queries in-app product details. The flags
 * splashScreenTextOn, splashScreenOn and the activity's onExitTriggered decide what the back key
 * and the async callbacks do; showHouseAds unregisters the card touch areas and the remove methods
 * register them again.
 */
package com.us.floss.dance.challenge.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ConfigCallback;
import com.parse.GetDataCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.us.floss.dance.challenge.BaseScene;
import com.us.floss.dance.challenge.DataBase;
import com.us.floss.dance.challenge.R;
import com.us.floss.dance.challenge.extension.moreGames;
import com.us.floss.dance.challenge.fivestars.FiveStarsDialog;
import com.us.floss.dance.challenge.manager.resourceManager;
import com.us.floss.dance.challenge.manager.sceneManager;
import com.us.floss.dance.challenge.network.AdNetwork;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.BitmapTextureSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class menuScene extends BaseScene{

    
    private ParseObject Message;
    private String advertisingId;
    /**
     * Singletons shared with the rest of the game: res carries the activity, fonts, textures,
     * vertex buffer and the category, gender and language values this scene writes, and scene
     * performs the switch to the game.
     */
    resourceManager res = resourceManager.getInstance();
    sceneManager scene = sceneManager.getSceneInstance();
    /**
     * Design-space size used for every position here. Entities are placed by their centre, so
     * (w/2, h/2) is the middle of the screen, (240, 400).
     */
    private int w=480;
    private int h=800;
    private Sprite ok, play;
    private Sprite dance1Sprite, dance2Sprite, rateUs, dance3Sprite, dance4Sprite, dance5Sprite, dance6Sprite;
    private Sprite sHardPlay,tycoon,yes,sMediumPlay,  would18, logoDancer;
    private Text currentText, loadingTxt;
    private Rectangle rct, send, firstQ,secondQ
            ,rctLoading,
            no, close, later,
            rct_houseAds, rctStaticCross, rctDance1,  rctDance2 , rctDance3, rctDance4, rctDance5, rctDance6;
    private Rectangle rMore, rOverview, rPlay, rPlayInEnglish, rRemove, rSuggest;
    private Text firstQ_txt, yesTxt, noTxt, secondQ_txt,noPriority, yesPriority, wouldText, infoPriority;
    private String link;
    public Supersonic mMediationAgent;
    private Sprite loading;
    private float scaleLoading;
    /**
     * Both values are read from the activity once, when the scene object is created, so later
     * changes to res.activity.houseAds do not update showHouseAds.
     */
    boolean showHouseAds = res.activity.houseAds;
    AdNetwork houseAds = res.activity.gethouseAdsNetwork();

    private boolean UserSendQuestion = false;
    private boolean priorityIsApproved = false;
    private Rectangle rctwould18, fullrct;
    private int isPriority=0;
    public boolean isFromGame=false;
    private Text dance1Txt, dance2Txt, dance3Txt, dance4Txt, dance5Txt, dance6Txt;
    private boolean inAppPurchaseEnabled=true;
    private boolean showRateUs = true;
    boolean rotationPositive=true;
    private Text rSuggestText, rOverviewText;
    private int videoLeft = 3;
    private int initialVideoLeft=3;
    private boolean isLoading = true;
    private Sprite crossPromoSprite;
    private String crossText;
    private String crossLink;
    private boolean crossEnabled;
    private boolean showCrossPromoImage = false;
    public Bitmap crossIcon;
    private Bitmap crossSplashBitmap;
    private String crossSplashLink;
    private Sprite crossBannerSprite;
    /**
     * splashScreenTextOn is true while the house-ads panel is up, so the back key closes the panel
     * instead of exiting. splashScreenOn marks that the cross-promotion splash has been built,
     * which stops the image callback in getConfig from building it a second time.
     */
    public boolean splashScreenTextOn=false;
    public boolean splashScreenOn=false;
    private Rectangle borderInApp;
    private Sprite currentAnimationSprite;
    private TimerHandler menuSceneTimerHandler;
    /**
     * Separate flip flags for the menu dancer and the loading logo, because each of the two timers
     * toggles its own sprite every 0.3 s.
     */
    private boolean logoDancerPosition= true;
    private boolean logoDancerPositionLogo= true;
    /**
     * Tick counter for menuSceneTimerHandler. It starts at 1, so the first switch to another
     * dancer comes after 20 ticks; later switches start from 0 and come after 21.
     */
    private int numberOfDances=1;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Sprite currentSpriteSelected;
    private int maxIdQ;
    private DataBase db = new DataBase(res.activity);
    /**
     * Set from the remote config; when true, the back key opens the more-games scene instead of
     * the closing overlay.
     */
    private boolean moreGamesEnabled = false;
    private moreGames moreGamesSce;
    /**
     * One-shot 2 s timer, set up in the constructor, that delays the in-app product query.
     */
    private TimerHandler countdown;


    /**
     * Setup order: the language code goes into res, the scene registers with resourceManager, then
     * come the background, the menu entities and finally the loading overlay. Because the overlay
     * is attached last, it is drawn above the menu until hideLoading detaches it.
     */
    public menuScene(){

        getLanguage();

        res.registerMenuScene(this);
        defineBackground();
        defineButtons();
        createLoading();
        // Built during construction and only displayed later, by onBackKeyPressed.
        moreGamesSce = new moreGames(resourceManager.getInstance().activity,this, false);
        // Built without auto-reset, so it fires once; unregistering it inside the callback also
        // removes it from the scene's update handlers. getInApp therefore runs on the engine's
        // update thread, 2 s after the scene starts updating.
        countdown = new TimerHandler(2,new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                unregisterUpdateHandler(countdown);
                getInApp();
            }
        });
        registerUpdateHandler(countdown);

    }



    /**
     * Builds the full-screen dark blue overlay with the logo dancer at (235, 500) and the LOADING
     * text at (245, 270). It also starts the 0.3 s logo flip timer and tells the activity to show
     * its own loading view; hideLoading undoes each of these.
     */
    private void createLoading() {

        rctLoading = new Rectangle(w/2, h/2, w, h, res.vbo);
        rctLoading.setColor(Color.rgb(22,41,81));

        logoDancer = new Sprite(w/2-5,(h/2)+100,res.logoTxte, res.vbo);
        // Repeating 0.3 s timer: each tick mirrors the logo horizontally, giving a two-frame dance
        // that runs until hideLoading unregisters the timer.
        logoDancerAnimation = new TimerHandler(0.3f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                Log.e("logoDancerAnimation","Changing direction");
                if(logoDancerPositionLogo) {
                    logoDancer.setFlippedHorizontal(true);
                    logoDancerPositionLogo = false;
                } else {
                    logoDancer.setFlippedHorizontal(false);
                    logoDancerPositionLogo = true;
                }
            }
        });
        registerUpdateHandler(logoDancerAnimation);

        rctLoading.attachChild(logoDancer);

        loading = new Sprite(w/2,(h/2)-50,res.loadingTxte,res.vbo);
        loadingTxt = new Text(w/2+ 5,(h/2)-130,res.menuFont,"LOADING . . .",res.vbo);
        loadingTxt.setScale(1.2f);
        loadingTxt.setColor(1.0f,1.0f,1.0f);

        res.activity.showLoadingView();

        rctLoading.attachChild(loadingTxt);
        attachChild(rctLoading);

    }

    /**
     * Created in createLoading and unregistered in hideLoading.
     */
    private TimerHandler logoDancerAnimation;
    /**
     * Safe to call more than once: unregistering an absent handler and the hasParent check make a
     * repeat call leave the scene unchanged.
     */
    public void hideLoading(boolean WithError){
        unregisterUpdateHandler(logoDancerAnimation);

        res.activity.hideLoadingView();

        if(rctLoading.hasParent()) {
            detachChild(rctLoading);
        }


    }
    public void defineBackground(){
        setBackground(new SpriteBackground(new Sprite(w/2, h/2, res.backgroundTxte, res.vbo)));

    }

    /**
     * Maps the device language to the game's numeric code in res.language: es 1, pt 3, de 4, fr 5,
     * it 6, and every other language 2. For example, a device set to Brazilian Portuguese reports
     * pt and gets 3. The default locale is read again for each test.
     */
    private void getLanguage(){

        if(Locale.getDefault().getLanguage().contentEquals("es"))
        {
            res.language=1;
        }
        else if(Locale.getDefault().getLanguage().contentEquals("pt"))
        {
            res.language=3;
        }
        else if(Locale.getDefault().getLanguage().contentEquals("de"))
        {
            res.language=4;
        }
        else if(Locale.getDefault().getLanguage().contentEquals("fr"))
        {
            res.language=5;
        }
        else if(Locale.getDefault().getLanguage().contentEquals("it"))
        {
            res.language=6;
        }
        else
        {
            res.language=2;
        }

    }
    /**
     * Runs asynchronously. The loading overlay goes either way; on error nothing else is changed,
     * so crossLink keeps the store link from defineButtons and showRateUs stays true without
     * showing the button. When cross promotion is on, the rate-us button is not shown here. It appears from the splash cross's close button
     * instead, if showRateUs is set.
     */
    public void getConfig(){
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                // The overlay is dropped before the error check, so the menu becomes usable even
                // when the config fetch fails.
                hideLoading(e != null);
                if (e == null) {

                    // link and crossSplashLink are both read from crossPromotionSplashScreenLink.
                    // link is what the house-ads OK button opens, and crossSplashLink is what the
                    // splash image opens.
                    link=config.getString("crossPromotionSplashScreenLink");
                    crossLink=config.getString("CrossPromotionIconMenuScreenLink");
                    crossText=config.getString("CrossPromotionIconMenuScreenText");
                    crossEnabled=config.getBoolean("crossPromotionEnabled");
                    moreGamesEnabled=config.getBoolean("moreGamesEnabled");
                    showRateUs=config.getBoolean("showRateUs");
                    showCrossPromoImage = config.getBoolean("showCrossPromoImage");

                    // Worked cases: showRateUs true with crossEnabled false shows the button now;
                    // with both true the button waits for the splash close box; with showRateUs
                    // false this path never shows it.
                    if (showRateUs && !crossEnabled){
                        showRateUs();
                    }
                    if (crossEnabled){
                        ParseFile file = (ParseFile)config.get("CrossPromotionIconMenuScreen");
                        // Downloads in the background and only stores the decoded bitmap in
                        // crossIcon, where createStaticCross picks it up. If decoding yields null,
                        // createStaticCross builds nothing.
                        file.getDataInBackground(new GetDataCallback() {
                            @Override
                            public void done(final byte[] bytes, ParseException e) {
                                if (e == null) {
                                   crossIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                } else {
                                    Log.i("info", e.getMessage());
                                }
                            }
                        });

                    }

                    crossSplashLink=config.getString("crossPromotionSplashScreenLink");

                    if (showCrossPromoImage){
                        // Management of Cross Promotion
                        ParseFile file = (ParseFile) config.get("CrossPromotionSplashScreen");
                        // The splash is built at most once from here: the splashScreenOn check
                        // skips it if createSplashCross has already run, because that method sets
                        // the flag as its first step.
                        file.getDataInBackground(new GetDataCallback() {
                            @Override
                            public void done(final byte[] bytes, ParseException e) {
                                if (e == null) {
                                    crossSplashBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    Log.e("crossSplashBitmap", "crossSplashBitmap retrieved");
                                    if(!splashScreenOn)  {
                                        createSplashCross();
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
     * Builds the header text, the play sprite and the six dance cards, and starts the dancer
     * animation. Only cards 1 and 2, at the upper and lower middle of the screen, are attached and
     * registered for touch.
     */
    public void defineButtons(){

        // Default target for the banner icon: a store page for this app's own package. getConfig
        // replaces it with the remote value when the fetch succeeds.
        crossLink="market://details?id=com.us.floss.dance.challenge";


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(res.activity);


        Text selectTxt=new Text(w/2,750, res.menuFont, res.activity.getResources().getString(R.string.select), res.vbo);
        attachChild(selectTxt);
        selectTxt.setColor(0.8f, 0.8f, 0.8f);

        // Releasing play sets gender "m" and starts the game scene with whatever category res
        // already holds. When cross promotion is on, it then removes the banner.
        play=new Sprite(w/2, 100,res.p5Txte,res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    setScale(1.1f);
                }else if(pTouchEvent.isActionUp()){
                    setScale(1f);
                    res.gender="m";

                    res.registerMyQuestions(false);


                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);

                    if (crossEnabled){
                        hideStaticCross();
                    }
                }
                return true;
            }
        };



       // When this runs from the constructor, crossEnabled still has its default false because
       // getConfig has not answered yet, so play moves from y 100 to the centre, y 400.
       if(!crossEnabled){
           play.setY(h/2f);
       }




        dance1Sprite = new Sprite(w/2, h/2 + 150,res.p9Txte,res.vbo);
        // The 300 by 200 rectangle centred at (240, 550) is the touch target, and the sprite at
        // the same centre is the picture. Touch-down turns the caption yellow and enlarges the
        // card. Touch-up records the sprite for getCurrentSpriteSelected, stores category 1 and
        // loads the game scene. Every event returns true, so it is consumed here.
        rctDance1 = new Rectangle(w/2, h/2 + 150, 300,  200, res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    dance1Txt.setColor(Color.YELLOW);
                    setScale(1.1f);
                }else if(pTouchEvent.isActionUp()){
                    currentSpriteSelected=dance1Sprite;
                    dance1Txt.setColor(Color.WHITE);
                    res.category=1;
                    res.registerMyQuestions(false);
                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);
                    setScale(1f);

                }
                return true;
            }
        };

        dance1Sprite.setScale(1.5f);
        // Caption positions are in the rectangle's own space: x 150 is its horizontal middle, and
        // y -40 puts the text 40 below its bottom edge.
        dance1Txt = new Text(
                rctDance1.getWidth()/2,
                -40,
                res.menuFont,
                "Watch other people dancing the \nfloss and vote your favorites",
                res.vbo);
        dance1Txt.setScale(0.8f);

        rctDance1.attachChild(dance1Txt);


        dance2Sprite = new Sprite(w/2, h/2 - 150,res.p6Txte,res.vbo);
        // Same pattern as card 1, with category 2, centred at (240, 250).
        rctDance2 = new Rectangle(w/2, h/2 - 150, 300,  200, res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    dance2Txt.setColor(Color.YELLOW);
                    setScale(1.1f);
                }else if(pTouchEvent.isActionUp()){
                    currentSpriteSelected=dance2Sprite;
                    dance2Txt.setColor(Color.WHITE);
                    res.category=2;
                    res.registerMyQuestions(false);
                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);
                    setScale(1f);
                }
                return true;
            }
        };

        dance2Txt = new Text(
                rctDance2.getWidth()/2,
                -40,
                res.menuFont,
                "Do you want to learn the moves? \nIts easy ! Start flossing right now !",
                res.vbo);
        dance2Txt.setScale(0.8f);

        dance2Sprite.setScale(1.5f);
        rctDance2.attachChild(dance2Txt);

        dance3Sprite = new Sprite(120, h -400,res.p7Txte,res.vbo);
        // Smaller 200 by 150 cards in a 2 by 2 grid: cards 3 and 4 at y 400 with x 120 and 350,
        // cards 5 and 6 at y 180. Their captions sit 20 below each card, and each category number
        // matches its card number.
        rctDance3 = new Rectangle(120, h -400, 200,  150, res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    dance3Txt.setColor(Color.YELLOW);
                    setScale(1.1f);
                }else if(pTouchEvent.isActionUp()){
                    currentSpriteSelected=dance3Sprite;
                    dance3Txt.setColor(Color.WHITE);
                    res.category=3;
                    res.registerMyQuestions(false);
                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);
                    setScale(1f);
                }
                return true;
            }
        };

        dance3Txt = new Text(
                rctDance3.getWidth()/2,
                -20,
                res.menuFont,
                "FRESH",
                res.vbo);

        rctDance3.attachChild(dance3Txt);

        dance4Sprite = new Sprite(350, h -400,res.p8Txte,res.vbo);
        rctDance4 = new Rectangle(350, h -400, 200,  150, res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    dance4Txt.setColor(Color.YELLOW);
                    setScale(1.1f);
                }else if(pTouchEvent.isActionUp()){
                    currentSpriteSelected=dance4Sprite;
                    dance4Txt.setColor(Color.WHITE);
                    res.category=4;
                    res.registerMyQuestions(false);
                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);
                    setScale(1f);
                }
                return true;
            }
        };

        dance4Txt = new Text(
                rctDance4.getWidth()/2,
                -20,
                res.menuFont,
                "ORANGE JUSTICE",
                res.vbo);
        rctDance4.attachChild(dance4Txt);


        dance5Sprite = new Sprite(120, h - 620,res.p10Txte,res.vbo);
        rctDance5 = new Rectangle(120, h -620, 200,  150, res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    setScale(1.1f);
                    dance5Txt.setColor(Color.YELLOW);
                }else if(pTouchEvent.isActionUp()){
                    currentSpriteSelected=dance5Sprite;
                    dance5Txt.setColor(Color.WHITE);
                    res.category=5;
                    res.registerMyQuestions(false);
                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);
                    setScale(1f);
                }
                return true;
            }
        };

        dance5Txt = new Text(
                rctDance5.getWidth()/2,
                -20,
                res.menuFont,
                "BEST MATES",
                res.vbo);
        rctDance5.attachChild(dance5Txt);

        dance6Sprite = new Sprite(350, h - 620,res.p4Txte,res.vbo);
        rctDance6 = new Rectangle(350, h -620, 200, 150, res.vbo){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if(pTouchEvent.isActionDown()){
                    dance6Txt.setColor(Color.YELLOW);
                    setScale(1.1f);
                }else if(pTouchEvent.isActionUp()){
                    currentSpriteSelected=dance6Sprite;
                    dance6Txt.setColor(Color.WHITE);
                    res.category=6;
                    res.registerMyQuestions(false);
                    scene.setNameScene("Game");
                    scene.loadAndCreateGameScene(2);
                    setScale(1f);
                }
            return true;
            }
        };


        dance6Txt = new Text(
                rctDance6.getWidth()/2,
                -20,
                res.menuFont,
                "JUBILATION",
                res.vbo);
        rctDance6.attachChild(dance6Txt);

        // Flips the current dancer on every tick and switches to another one after 20 ticks
        currentAnimationSprite = getNextSpriteToAnimate();
        // logoDancerPosition is shared across dancers, so a replaced dancer keeps whichever flip
        // it last got and the new one continues the alternation. At 0.3 s per tick, a dancer stays
        // active for about 6 s.
        menuSceneTimerHandler = new TimerHandler(0.3f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                numberOfDances++;
                if(numberOfDances>20){
                    //get next dance
                    numberOfDances=0;
                    currentAnimationSprite = getNextSpriteToAnimate();
                }

                if(logoDancerPosition) {
                    currentAnimationSprite.setFlippedHorizontal(true);
                    logoDancerPosition = false;
                } else {
                    currentAnimationSprite.setFlippedHorizontal(false);
                    logoDancerPosition = true;
                }
            }
        });
        registerUpdateHandler(menuSceneTimerHandler);

        // Alpha 0 hides only the rectangles; the sprite attached right after each one is drawn
        // over it and shows the artwork, while the rectangle still takes the touches.
        rctDance6.setAlpha(0);
        rctDance5.setAlpha(0);
        rctDance4.setAlpha(0);
        rctDance3.setAlpha(0);
        rctDance2.setAlpha(0);
        rctDance1.setAlpha(0);

        attachChild(rctDance1);
        attachChild(dance1Sprite);
        attachChild(rctDance2);
        attachChild(dance2Sprite);



        // Only the two attached cards take touches, and removeHouseAds re-registers exactly these
        // two.
        registerTouchArea(rctDance1);
        registerTouchArea(rctDance2);

    }

    /**
     * Set by getInApp from the billing reply; both stay null until a query succeeds.
     */
    public String premiumPrice, premiumId;

    /**
     * Queries the billing service (API version 3, type inapp) for the single product
     * freetopremium. RESPONSE_CODE 0 means success, and each DETAILS_LIST entry is a JSON string
     * whose productId and price are copied into the fields; if more than one entry came back, the
     * last would win. If mService is null nothing happens, and a remote or JSON error is only
     * printed.
     */
    public void getInApp() {
        if (res.activity.mService != null) {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("freetopremium");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Bundle skuDetails = null;
            try {
                skuDetails = res.activity.mService.getSkuDetails(3, res.activity.getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                    Log.e("responseList", "responseList:" + responseList.toString());

                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        premiumId = object.getString("productId");
                        premiumPrice = object.getString("price");

                    }

                } else {
                    Log.e("response inApp", "The response is " + String.valueOf(response));
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private static final int REQUEST_CODE_EMAIL=1;
    /**
     * Three outcomes. With the house-ads panel up, back only closes it. Otherwise the first press
     * either switches the engine to the more-games scene or covers the menu with a closing overlay
     * and asks the activity for its exit ad. onExitTriggered is set before either branch and is
     * not cleared here, so later presses do nothing.
     */
    @Override
    public void onBackKeyPressed() {

        if (splashScreenTextOn){

            splashScreenTextOn=false;

            removeHouseAds();

        } else {
            if(!res.activity.onExitTriggered){
                res.activity.onExitTriggered=true;

                if (moreGamesEnabled) {
                    // Show More Games scene
                    moreGamesSce.setIsLeaving(true);
                    moreGamesSce.show();

                    resourceManager.getInstance().mEngine.setScene(moreGamesSce);

                }
                else {

                    // The 70% black overlay dims the menu behind the closing logo.
                    Rectangle rctExit = new Rectangle(w/2, h/2, w, h, res.vbo);
                    rctExit.setColor(Color.BLACK);
                    rctExit.setAlpha(0.7f);
                    attachChild(rctExit);

                    Sprite exit = new Sprite(w/2, h/2, res.logoTxte, res.vbo);
                    // The closing text sits in the logo's own space, 100 below its centre; scaling
                    // the logo by 2 afterwards scales the text with it.
                    exit.attachChild(new Text(exit.getWidth() / 2f, (exit.getHeight() / 2f) - 100, res.menuFont, "Closing . . .", res.vbo));
                    attachChild(exit);
                    exit.setScale(2f);


                    res.activity.onExit = true;

                    // runOnUiThread makes sure the ad call runs on the Android UI thread, wherever
                    // this key handler is called from.
                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            res.activity.showNextAdNetwork(res.activity.preferredExitAd);
                        }
                    });

                }

            }
        }


    }






    @Override
    public void disposeScene() {

    }

    @Override
    public sceneManager.sceneType getSceneType() {
        return null;
    }



    /**
     * Does nothing while currentText is null.
     */
    public  void updateText(String s) {

        if(currentText!=null) {
            currentText.setText(s);
        }

    }

    /**
     * Covers the screen with a light house-ads panel. It has an app name bar at the top, the promo
     * image sliding in from x 500 to the centre in 0.4 s, a welcome line, an info text, an OK
     * button and an X. It sets splashScreenTextOn so the back key closes the panel, and it
     * unregisters the card touch areas so the dance cards stop reacting while it is up. Each call
     * builds new entities.
     */
    public void showHouseAds() {

        splashScreenTextOn = true;

        unRegisterTouchAreas();

        rct_houseAds = new Rectangle(w/2, h/2, w, h, res.vbo);
        rct_houseAds.setColor(0.9f, 0.9f, 0.9f, 1.0f);

        // A band 300 high centred at y 720 spans y 570 to 870, so its top part lies beyond the
        // 800-high screen and it reads as a grey header block.
        Rectangle line = new Rectangle(w / 2, h / 2 + 320, w,  300, res.vbo);
        line.setColor(0.85f, 0.85f, 0.85f);
        rct_houseAds.attachChild(line);

        Sprite crossIconSprite = new Sprite(w / 2, h - 165, res.p10Txte, res.vbo);
        rct_houseAds.attachChild(crossIconSprite);
        crossIconSprite.setScale(0.7f);
        MoveXModifier xMov = new MoveXModifier(0.4f, 500, w / 2);
        crossIconSprite.registerEntityModifier(xMov);

        Text welcome = new Text(w / 2, h / 2 + 120, res.questionsFont,
                res.activity.getResources().getString(R.string.welcome) + " "
                        + res.activity.getResources().getString(R.string.app_name) , res.vbo);

        Text appName = new Text(w / 2, h - 70, res.questionsFont,
                res.activity.getResources().getString(R.string.app_name).toUpperCase() , res.vbo);

        // The dark bar is 70 taller than the app name text and centred at y 750, 20 above the
        // text's centre of y 730.
        Rectangle rctAppName = new Rectangle(w / 2, h - 50, w, appName.getHeight()+70,  res.vbo);
        rctAppName.setColor(0.15f, 0.15f, 0.15f);



        welcome.setColor(0.2f, 0.2f, 0.2f);
        welcome.setScale(0.9f);

        appName.setColor(1.0f, 0.5f, 1.0f);

        appName.setColor(Color.YELLOW);


        Text info = new Text(w / 2-10, h / 2 - 80, res.questionsFont,
                res.activity.getResources().getString(R.string.houseAds), res.vbo);
        info.setColor(0.3f, 0.3f, 0.3f);
        info.setScale(0.9f);

        Rectangle rctLine = new Rectangle(w / 2, h / 2 - 110, w-50, 1.0f,  res.vbo);
        rctLine.setColor(0.2f, 0.2f, 0.2f);

        rct_houseAds.attachChild(rctLine);
        rct_houseAds.attachChild(welcome);
        rct_houseAds.attachChild(rctAppName);
        rct_houseAds.attachChild(appName);
        rct_houseAds.attachChild(info);

        // ok and close are attached to the scene itself, not to the panel, so removeHouseAds
        // detaches them separately. ok's resting scale is 2, so it grows to 2.1 on press and
        // returns to 2 on release.
        ok = new Sprite(w / 2, h / 2 - 300, res.noAdsTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    ok.setScale(2.1f);
                }
                if (pSceneTouchEvent.isActionUp()) {
                    ok.setScale(2.0f);


                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The link is opened only when it holds more than 5 characters, so
                                // a null or very short config value just closes the panel. If no
                                // activity can handle the intent, a toast is shown instead of an
                                // exception escaping.
                                if (link != null && link.length() > 5)
                                    res.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Toast.makeText(res.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                        splashScreenTextOn=false;
                        removeHouseAds();
                        // Clears the activity flag; this scene's showHouseAds field was copied at
                        // construction and keeps its old value.
                        res.activity.houseAds = false;
                    }



                    return true;
                }

            };



        // okTxt is centred in ok's own space; its 0.6 scale inside ok's scale of 2 renders it at
        // 1.2 times its size.
        Text okTxt = new Text(ok.getWidth() / 2f, (ok.getHeight() / 2f) , res.menuFont, "OK", res.vbo);
        okTxt.setScale(0.6f);
        ok.attachChild(okTxt);
        ok.setScale(2f);


        // A transparent 50 by 50 hit box centred at (450, 760) in the top right corner, carrying a
        // grey X. It reacts only on release.
        close = new Rectangle(w - 30, h - 40, 50, 50, res.vbo) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp() ) {
                    splashScreenTextOn=false;
                    removeHouseAds();
                    res.activity.houseAds = false;
                }

                return true;
            }
        };
        Text closeTxt = new Text(close.getWidth() / 2f, (close.getHeight() / 2f) , res.menuFont, "X", res.vbo);
        closeTxt.setScale(0.6f);
        closeTxt.setColor(0.7f, 0.7f, 0.7f);
        close.attachChild(closeTxt);
        close.setColor(0, 0, 0, 0);


        attachChild(rct_houseAds);
        attachChild(ok);
        attachChild(close);

        registerTouchArea(ok);
        registerTouchArea(close);


        // Small grey label in the top left corner of the panel.
        Text adsLabel = new Text(30, h - 20, res.questionsFont, "Ads", res.vbo);
        rct_houseAds.attachChild(adsLabel);
        adsLabel.setScale(0.7f);
        adsLabel.setColor(0.6f, 0.6f, 0.6f);

    }

    /**
     * Called before the house-ads panel is shown, so the six dance cards and rPlay stop taking
     * touches.
     */
    private void unRegisterTouchAreas() {
        unregisterTouchArea(rctDance1);
        unregisterTouchArea(rctDance2);
        unregisterTouchArea(rctDance3);
        unregisterTouchArea(rctDance4);
        unregisterTouchArea(rctDance5);
        unregisterTouchArea(rctDance6);
        unregisterTouchArea(rPlay);
    }

    /**
     * Undoes showHouseAds: detaches the panel, OK and X, and gives touch back to cards 1 and 2,
     * the only cards registered in defineButtons.
     */
    private void removeHouseAds(){
        detachChild(rct_houseAds);
        detachChild(ok);
        detachChild(close);

        unregisterTouchArea(ok);
        unregisterTouchArea(close);

        registerTouchArea(rctDance1);
        registerTouchArea(rctDance2);
    }

    /**
     * Detaches fullrct and gives touch back to all six cards and rPlay.
     */
    private void removeSuggest(){
        detachChild(fullrct);

        registerTouchArea(rctDance1);
        registerTouchArea(rctDance2);
        registerTouchArea(rctDance3);
        registerTouchArea(rctDance4);
        registerTouchArea(rctDance5);
        registerTouchArea(rctDance6);
        registerTouchArea(rPlay);
    }

    /**
     * Detaches the overlay rct and, when it exists, borderInApp. It also parks yes at (10, 636) at
     * 60% opacity, removes no and its touch area, and gives touch back to all six cards.
     */
    private void removeSurveyAdvice(){
        detachChild(rct);
        if(borderInApp!=null){detachChild(borderInApp);}
        yes.setPosition(10,636);
        yes.setAlpha(0.6f);
        detachChild(no);
        unregisterTouchArea(no);
        registerTouchArea(rctDance1);
        registerTouchArea(rctDance2);
        registerTouchArea(rctDance3);
        registerTouchArea(rctDance4);
        registerTouchArea(rctDance5);
        registerTouchArea(rctDance6);

    }

    /**
     * Builds the bottom banner from crossIcon and does nothing while crossIcon is still null. The
     * bitmap is loaded at the top left corner of an 805 by 512 atlas, and the region is cut to the
     * source's own size. The banner sits at (240, 55) and slides in from x 1000 in 0.5 s; a
     * release logs an Answers event and opens crossLink.
     */
    private void createStaticCross() {

        if (crossIcon!=null){
            BitmapTextureSource source = new BitmapTextureSource(crossIcon);
            BitmapTextureAtlas texture = new BitmapTextureAtlas(res.activity.getTextureManager(), 805, 512);
            texture.addTextureAtlasSource(source, 0, 0);
            texture.load();
            TextureRegion textureRegion = TextureRegionFactory.createFromSource(texture, source, 0, 0);

            crossBannerSprite = new Sprite(w/2,55, textureRegion, res.vbo) {
                @Override
                public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                    if(pTouchEvent.isActionDown()){
                        setScale(1.1f);
                    }else if(pTouchEvent.isActionUp()){
                        Answers.getInstance().logCustom(new CustomEvent("Cross MenuScene Clicked"));


                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    res.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(crossLink)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Toast.makeText(res.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        setScale(1);

                    }
                    return true;
                }
            };


            attachChild(crossBannerSprite);
            registerTouchArea(crossBannerSprite);
            MoveXModifier xmov = new MoveXModifier(0.5f,1000, w/2);
            crossBannerSprite.registerEntityModifier(xmov);

            // If the house-ads panel should show, it is removed and built again, so the new panel
            // is attached after the banner and drawn over it.
            if(showHouseAds){

                removeHouseAds();
                showHouseAds();

            }



        }
    }

    /**
     * Adds the rate-us sprite at (420, 400) with a resting scale of 0.5, or 0.55 while pressed. On
     * release it builds a FiveStarsDialog on the UI thread and shows it unless the activity is
     * finishing, so no dialog is opened for a window that is going away.
     */
    private void showRateUs(){

        rateUs = new Sprite(420, h/2, res.rateUsTxte, res.vbo) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float v, float v1) {

                if(pTouchEvent.isActionDown()){
                    setScale(0.55f);
                }else if(pTouchEvent.isActionUp()){
                    setScale(0.5f);

                    res.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FiveStarsDialog dialog=
                                    new FiveStarsDialog(res.activity,"no@no.com", false);

                            if(!res.activity.isFinishing()){
                                dialog.showByClick();
                            }
                        }
                    });


                }

                return true;
            }
        };

        // rateUs was just created, so hasParent is false here and the sprite is attached and
        // registered on this call.
        if(rateUs!=null && !rateUs.hasParent()) {

            attachChild(rateUs);
            registerTouchArea(rateUs);
        }

        rateUs.setScale(0.5f);

    }


    /**
     * Sets splashScreenOn before checking the bitmap, so the flag is set even when
     * crossSplashBitmap is null and nothing is built. Otherwise it builds a full-screen splash
     * image at the centre, loaded the same way as the banner, with an X close box on top. A
     * release on the image logs an Answers event and opens crossSplashLink.
     */
    public void createSplashCross(){

        splashScreenOn=true;

        if (crossSplashBitmap!=null){
            BitmapTextureSource source = new BitmapTextureSource(crossSplashBitmap);
            BitmapTextureAtlas texture = new BitmapTextureAtlas(res.activity.getTextureManager(), 805, 512);
            texture.addTextureAtlasSource(source, 0, 0);
            texture.load();
            TextureRegion textureRegion = TextureRegionFactory.createFromSource(texture, source, 0, 0);

            crossPromoSprite = new Sprite(w/2, h/2, textureRegion, res.vbo) {
                @Override
                public boolean onAreaTouched(TouchEvent pTouchEvent, float v, float v1) {

                    if(pTouchEvent.isActionDown()){
                        setScale(1.1f);
                    }else if(pTouchEvent.isActionUp()){
                        setScale(1);
                        Answers.getInstance().logCustom(new CustomEvent("Cross SplashScreen Clicked"));

                        res.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    res.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(crossSplashLink)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Toast.makeText(res.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                        setScale(1);


                    }
                    return true;
                }
            };

            // no is attached to crossPromoSprite, so its position is measured in the image's own
            // space: 30 in from the image's top right corner, whatever the image's size.
            no = new Rectangle(crossPromoSprite.getWidth() - 30.0f, crossPromoSprite.getHeight() - 30.0f, 30, 30, res.vbo) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // Closing the splash clears splashScreenOn and the activity's houseAds flag,
                    // removes the image and unloads its texture, and then shows the rate-us button
                    // if showRateUs is set.
                    if (pSceneTouchEvent.isActionUp()) {

                        splashScreenOn=false;
                        removeSplashCross();
                        res.activity.houseAds = false;

                        if(showRateUs){

                            // Show Rate Us sprite
                            showRateUs();

                        }

                    }
                    return true;
                }
            };
            Text noTxt = new Text(no.getWidth() / 2f, (no.getHeight() / 2f) , res.menuFont, "X", res.vbo);
            noTxt.setScale(0.8f);
            no.attachChild(noTxt);
            // Alpha 0 hides the box fill, so only the X text shows.
            no.setColor(0.9f, 0.9f, 0.9f, 0);

            // no is brand new, so it has no parent yet and is attached to the image. It is also
            // registered as its own touch area, so the X receives taps separately from the image.
            if(!no.hasParent()){
                crossPromoSprite.attachChild(no);
                registerTouchArea(no);
            }


            if(!crossPromoSprite.hasParent()){
                attachChild(crossPromoSprite);
                registerTouchArea(crossPromoSprite);

            }


        }
    }
    /**
     * Acts only while the splash image is attached, so a second call does nothing. Unloading the
     * texture releases the image's texture memory.
     */
    private void removeSplashCross() {
        if (crossPromoSprite!=null&& crossPromoSprite.hasParent()){
            detachChild(crossPromoSprite);
            detachChild(no);
            unregisterTouchArea(crossPromoSprite);
            unregisterTouchArea(no);
            crossPromoSprite.getTextureRegion().getTexture().unload();
        }
    }
    /**
     * Removes the banner and its touch area; does nothing when the banner was never built or is
     * already detached.
     */
    private void hideStaticCross() {
        if (crossBannerSprite!=null&& crossBannerSprite.hasParent()){
            detachChild(crossBannerSprite);
            unregisterTouchArea(crossBannerSprite);
        }

    }

    /**
     * Picks one of the six dancer sprites uniformly: nextInt(6) gives 0 to 5, and adding one gives
     * the case number 1 to 6, so a draw of 2 becomes case 3, dance3Sprite. The default branch
     * cannot be reached, and the same sprite may be picked twice in a row.
     */
    private Sprite getNextSpriteToAnimate() {

        Sprite spriteToReturn = null;

        Random rand = new Random();
        int nextSpriteIs = rand.nextInt(6) + 1;

        switch (nextSpriteIs){

            case 1:

                spriteToReturn = dance1Sprite;
                break;

            case 2:

                spriteToReturn = dance2Sprite;
                break;

            case 3:

                spriteToReturn = dance3Sprite;
                break;

            case 4:

                spriteToReturn = dance4Sprite;
                break;

            case 5:

                spriteToReturn = dance5Sprite;
                break;

            case 6:

                spriteToReturn = dance6Sprite;
                break;

            default:

                spriteToReturn = dance1Sprite;
                break;

        }
        return spriteToReturn;
    }



    /**
     * Returns the sprite of the last dance card released, or null before any card has been
     * released.
     */
    public Sprite getCurrentSpriteSelected() {
        return currentSpriteSelected;
    }

}
