/*
 * Builds the screen as one frame: the engine's render surface at the bottom and, added after it
 * and so drawn above, a GIF view, two percentage labels, two text inputs, a banner and a spinner,
 * most of them hidden until scenes call the show and hide methods here. The engine calls
 * onCreateEngineOptions and onSetContentView from super.onCreate, and only later onCreateResources
 * and onCreateScene, so the views already exist when they are handed to resourceManager and the
 * menu is the first scene. The back key goes to whichever scene the engine shows, and the houseAds
 * flag picks between AdMob's interstitial and the menu's house ads.
 */
package com.us.floss.dance.challenge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mopub.mobileads.MoPubView;
import com.us.floss.dance.challenge.manager.resourceManager;
import com.us.floss.dance.challenge.manager.sceneManager;
import com.us.floss.dance.challenge.network.AdNetwork;
import com.us.floss.dance.challenge.scenes.gameScene;
import com.us.floss.dance.challenge.scenes.menuScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The game's activity: the engine's view with the Android views the scenes drive laid over it,
 * the ads, billing and sign-in clients, and the back key handed to the current scene.
 */
public class gameActivity extends SimpleBaseGameActivity {

    /**
     * World size of the camera: scene coordinates run 0 to 480 across and 0 to 800 on the other
     * axis whatever the screen, so a tap at x 240 lands in the middle.
     */
    private static final int CAMERA_WIDTH = 480;
    private static final int CAMERA_HEIGHT = 800;

    public FrameLayout frameLayout;
    public RenderSurfaceView surfaceView;
    public EditText edText, edText3;
    public boolean houseAds = true;
    /**
     * Set when the player is leaving; then the interstitial's close or failed load ends the
     * activity.
     */
    public boolean onExit = false;
    public boolean onExitTriggered = false;
    public boolean surveyReceived = false;
    public boolean adsEnabled = true;
    public AdNetwork preferredExitAd = AdNetwork.ADMOB;
    /**
     * Null until the billing service connects and again after it drops, so callers must check it.
     */
    public IInAppBillingService mService;
    public GoogleApiClient mGoogleApiClient;
    public NativeAd currentNativeAd, currentNativeAd2;

    private ProgressBar loadingView;
    private ImageView animationView;
    private TextView firstPercentage, secondPercentage;
    private MoPubView moPubView;
    private InterstitialAd mInterstitialAd;

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public EngineOptions onCreateEngineOptions() {
        return new EngineOptions(new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mGoogleApiClient = new GoogleApiClient.Builder(this).build();

        // The interstitial starts empty: requestNewInterstitial loads it and showNextAdNetwork
        // shows it once loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (onExit) finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load also finishes, so an exit waiting on an ad that cannot load still
                // closes.
                if (onExit) finish();
            }
        });

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on recent
        // Android versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // Runs last here: it creates the engine and then calls onSetContentView, which needs
        // mEngine for the renderer.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(mServiceConn);
    }

    @Override
    protected void onSetContentView() {
        frameLayout = new FrameLayout(this);

        surfaceView = new RenderSurfaceView(this);
        surfaceView.setRenderer(mEngine);
        frameLayout.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        animationView = new ImageView(this);
        animationView.setVisibility(View.GONE);
        frameLayout.addView(animationView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        firstPercentage = new TextView(this);
        secondPercentage = new TextView(this);
        firstPercentage.setVisibility(View.GONE);
        secondPercentage.setVisibility(View.GONE);
        // The two labels sit at the left and right edges, vertically centred.
        frameLayout.addView(firstPercentage, wrapContent(Gravity.CENTER_VERTICAL | Gravity.LEFT));
        frameLayout.addView(secondPercentage, wrapContent(Gravity.CENTER_VERTICAL | Gravity.RIGHT));

        // The comment input: what the player types goes straight to the game scene's input box.
        edText = new EditText(this);
        edText.setHint("Type your comment here");
        edText.setBackgroundColor(android.graphics.Color.WHITE);
        // INVISIBLE rather than GONE keeps the input laid out at the top while hidden; tapping Add
        // Comment in the game makes it visible, as the tests show.
        edText.setVisibility(View.INVISIBLE);
        edText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The game scene is null until one is set on the resource manager, so typing
                // before any game changes nothing.
                gameScene game = resourceManager.getInstance().getGameScene();
                if (game != null) {
                    game.updateTextComment(s.toString());
                }
            }
        });
        frameLayout.addView(edText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        edText3 = new EditText(this);
        edText3.setHint("Tell us what to improve");
        edText3.setBackgroundColor(android.graphics.Color.WHITE);
        edText3.setVisibility(View.INVISIBLE);
        frameLayout.addView(edText3, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        moPubView = new MoPubView(this);
        // Added late, so the banner lies over the game at the bottom centre, with only the spinner
        // above it.
        frameLayout.addView(moPubView, wrapContent(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        // Added last, so the spinner draws above every other view.
        frameLayout.addView(loadingView, wrapContent(Gravity.CENTER));

        setContentView(frameLayout);
    }

    /**
     * Shared layout for the small views: as large as their content, placed by the given gravity.
     */
    private FrameLayout.LayoutParams wrapContent(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    @Override
    protected void onCreateResources() {
        // Must come first: the fonts and textures loaded next read the activity set here.
        resourceManager.prepareManager(this);
        resourceManager res = resourceManager.getInstance();
        res.loadResources();
        // The views made in onSetContentView are passed on so that scenes can reach them through
        // the resource manager.
        res.edText = edText;
        res.edText3 = edText3;
        res.moPubView = moPubView;
    }

    @Override
    protected Scene onCreateScene() {
        // The menu is the first scene shown.
        return sceneManager.getSceneInstance().createMenuScene();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every scene shown must be a BaseScene or the cast throws; returning true keeps the
        // default back handling, which would close the activity, from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((BaseScene) mEngine.getScene()).onBackKeyPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean getAds() {
        return adsEnabled;
    }

    public AdNetwork gethouseAdsNetwork() {
        return AdNetwork.HOUSE_ADS;
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows dance animation n (1 the intro, 2 to 4 the normal, medium and slow speeds) over the game.
     */
    public void loadAnimations(int n) {
        animationView.setContentDescription("animation " + n);
        animationView.setVisibility(View.VISIBLE);
        // n picks the asset, as n 3 gives gfx/anim/3.gif; Glide decodes and plays it in the
        // overlay.
        Glide.with(this).load(Uri.parse("file:///android_asset/gfx/anim/" + n + ".gif")).into(animationView);
    }

    public void hideGIF() {
        animationView.setVisibility(View.GONE);
    }

    public void hideFirstPercentage() {
        firstPercentage.setVisibility(View.GONE);
    }

    public void hideSecondPercentage() {
        secondPercentage.setVisibility(View.GONE);
    }

    public void loadMoPubBanner() {
        moPubView.loadAd();
    }

    public void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void decideNextAdNetwork() {
        // houseAds true picks the menu's house ads, false AdMob's interstitial.
        showNextAdNetwork(houseAds ? AdNetwork.HOUSE_ADS : AdNetwork.ADMOB);
    }

    public void showNextAdNetwork(AdNetwork network) {
        switch (network) {
            case ADMOB:
                // With no ad ready this call only starts a load, so nothing shows now and a later
                // call can show it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                }
                break;
            case HOUSE_ADS:
                menuScene menu = resourceManager.getInstance().getMenuScene();
                // House ads wait while the menu's splash text is up; the call is dropped, not
                // queued.
                if (!menu.splashScreenTextOn) {
                    menu.showHouseAds();
                }
                break;
        }
    }
}
