/*
 * Builds a cross-promotion scene with a pale background, a full-screen tinted rectangle, a heading
 * and an "Ads" label. A background query on the Parse class "cross" fills the list of item entries
 * that is shared with the adapter. When the query succeeds, a horizontal DiscreteScrollView is
 * built over that list through crossAdapter. If this scene is on screen, show() then adds the
 * scroll view as an Android view on top of the activity's frame layout. setIsLeaving adds either
 * an exit question with Yes and No buttons or a close button; No and close return to the menu
 * scene and remove the scroll view on the UI thread.
 */
package com.us.floss.dance.challenge.extension;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.us.floss.dance.challenge.BaseScene;
import com.us.floss.dance.challenge.gameActivity;
import com.us.floss.dance.challenge.manager.resourceManager;
import com.us.floss.dance.challenge.manager.sceneManager;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class moreGames extends BaseScene {
    resourceManager res = resourceManager.getInstance();
    sceneManager sce = sceneManager.getSceneInstance();
    private DiscreteScrollView scrollView;
    /**
     * Scene layout size in engine units, and every position below is derived from it; for example,
     * the full-screen rectangle is centered at (240, 400) with size 480 x 800.
     */
    private int w =480;
    private int h =800;
    /**
     * Passed to crossAdapter by reference through getData and filled only by the query callback.
     */
    private List<item> data = new ArrayList<item>();
    /**
     * Id for the next row read: it starts at 1 and grows by one per row, so a load of three rows
     * gives ids 1, 2 and 3.
     */
    private int idElement = 1;
    private gameActivity gA;
    private BaseScene scene;
    /**
     * Vertical offset last applied to the scroll view, computed in defineScrollView.
     */
    private int y = 0;
    /**
     * True while the scroll view is in the activity's frame layout; it keeps show() from adding
     * the view twice and is cleared by No and close.
     */
    private boolean moreGamesActive = false;
    private boolean isLeaving;
    public moreGames(final gameActivity gA,BaseScene scene, boolean isLeaving){
        this.gA = gA;
        this.scene = scene;
        // Only stored here; the exit or close controls are added later by setIsLeaving.
        this.isLeaving = isLeaving;
        setBackground(new Background(0.98f, 0.98f, 0.98f));
        Rectangle rctMoreGames = new Rectangle(w/2,h/2,w,h,res.vbo);
        rctMoreGames.setColor(Color.rgb(244,206,255));
        attachChild(rctMoreGames);
        // The scroll view is created only when the query finishes, so until then show() adds
        // nothing to the layout and the finished query shows it.
        defineUI(isLeaving);
        loadParseValues();
    }

    /**
     * Builds the scroll view from the current list; the query callback calls it once all rows are
     * added.
     */
    public void defineScrollView(){
        Log.e("SCROLLVIEW", "Creating Scroll View");

        scrollView = new DiscreteScrollView(res.activity);
        scrollView.setOrientation(DSVOrientation.HORIZONTAL);
        // InfiniteScrollAdapter wraps the adapter so the list scrolls around without end.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new crossAdapter(this.getData()));
        scrollView.setAdapter(infiniteAdapter);
        // The centered card grows to 1.05 and the side cards shrink to 0.8, pivoted at the bottom
        // center.
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.8f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());
        Display display = res.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a 2500 px tall screen, y = 2500 * -100 / 1250 = -200, so the next line moves the view
        // 200 px down.
        y = size.y*-100/1250;
        scrollView.setY(scrollView.getY()-y);
    }

    private void defineUI(boolean isLeaving){
        // A divider 430 wide and 2 high at y = 610; the heading sits at y = 550 and the Ads label
        // at y = 50.
        Rectangle rctLine = new Rectangle(w/2,h-190,w-50,2,res.vbo);
        attachChild(rctLine);
        rctLine.setColor(0.2f, 0.2f, 0.2f);
        Text moreGamesTxt= new Text(w/2,h-250,res.menuFont,"CHECK OUT OUR OTHER GAMES",res.vbo);
        attachChild(moreGamesTxt);
        moreGamesTxt.setColor(0.2f, 0.2f, 0.2f);

        Text ads   = new Text(w/2,50,res.menuFont,"Ads",res.vbo);
        attachChild(ads);
        ads.setScale(0.6f);
        ads.setColor(0.6f, 0.6f, 0.6f);
    }

    private void loadParseValues(){
        // Fetches rows of the Parse class "cross" off the main thread; the callback fills data and
        // builds the list.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("cross");
        // At most 500 rows come back.
        query.setLimit(500);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> Messages, ParseException e) {
                if (e == null) {
                    for (ParseObject msg : Messages) {
                        // Each row's name, path and link strings become one entry; a field missing
                        // from the row gives null.
                        data.add(new item(idElement,msg.getString("name"),msg.getString("path"),msg.getString("link")));
                        idElement++;
                    }
                    // Runs after the loop so the adapter is built over the full list. On error no
                    // scroll view is made and the scene shows no list. A scene already shown adds
                    // the list now.
                    defineScrollView();
                    if (res.mEngine.getScene() == moreGames.this) show();
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The back key is ignored while this scene is shown.
     */
    @Override
    public void onBackKeyPressed() {

    }

    @Override
    public sceneManager.sceneType getSceneType() {
        return null;
    }

    @Override
    public void disposeScene() {

    }

    public void showMoreGames(){
    }


    public void showMoreGamesWithExit(){
    }

    public List<item> getData(){
        return this.data;
    }

    /**
     * Adds the scroll view on the UI thread, where Android views must be changed. It can be called
     * before the query finishes: with no scroll view yet, it does nothing and leaves the flag
     * false.
     */
    public void show(){
        res.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Wrap-content size, centered in the frame layout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
                // Adding a view that already has a parent throws, so the flag keeps a second call
                // from adding it again.
                if(!moreGamesActive) {
                    if (scrollView != null) {
                        res.activity.frameLayout.addView(scrollView, params);
                        moreGamesActive = true;
                    }
                }
            }
        });
    }
    /**
     * Stores the flag and adds one of two control sets: true adds the exit question with Yes and
     * No, and false adds an X close button. Touches reach these buttons only after
     * registerTouchArea.
     */
    public void setIsLeaving(boolean value){
        this.isLeaving = value;
        if(this.isLeaving){
            Text exit= new Text(w/2,h-50,res.menuFont,"Do you really want to exit?",res.vbo);
            exit.setColor(0.2f, 0.2f, 0.2f);
            attachChild(exit);
            exit.setScale(0.8f);
            // Yes button, 100 x 80 at (120, 670); it is shown at scale 0.8 and grows to 0.85 while
            // pressed.
            Rectangle yesRct = new Rectangle(w/4,h-130,100,80,res.vbo) {

                public boolean onAreaTouched( final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    if (pTouchEvent.isActionDown()) {
                        setScale(0.85f);
                    } else if(pTouchEvent.isActionUp()) {
                        setScale(0.8f);

                        // Placed at (240, 50), the same spot as the Ads label.
                        Text exitTxt   = new Text(w/2,50,res.menuFont,"Saving state . . .",res.vbo);
                        moreGames.this.attachChild(exitTxt);
                        exitTxt.setColor(0.2f, 0.2f, 0.2f);
                        // The activity's ad call is posted to the UI thread rather than run inside
                        // the touch handler.
                        res.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                res.activity.showNextAdNetwork(res.activity.preferredExitAd);
                            }
                        });
                        res.activity.onExit=true;

                        // Unregistering stops further taps from showing the ad and the saving
                        // label again.
                        unregisterTouchArea(this);
                    }
                    // Returning true consumes every touch on the button, both down and up.
                    return true;
                }
            };

            // No button at x = 480 / 1.4 ≈ 342.9, in the same row and with the same size as Yes.
            Rectangle noRct = new Rectangle(w/1.4f,h-130,100,80,res.vbo) {

                public boolean onAreaTouched( final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    if (pTouchEvent.isActionDown()) {
                        setScale(0.85f);
                    } else if(pTouchEvent.isActionUp()) {
                        setScale(0.8f);
                        // Clearing the flag lets a later show() add the scroll view again.
                        moreGamesActive =false;
                        disposeScene();
                        sceneManager.getSceneInstance().loadMenuScene();
                        res.activity.onExitTriggered = false;
                        // The scroll view lives in the Android layout rather than the engine
                        // scene, so loading the menu scene alone would leave it on screen.
                        res.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                res.activity.frameLayout.removeView(scrollView);
                            }
                        });
                    }
                    return true;
                }
            };

            attachChild(yesRct);
            attachChild(noRct);
            // A base scale of 0.8 matches the value restored on touch up.
            yesRct.setScale(0.8f);
            noRct.setScale(0.8f);
            registerTouchArea(yesRct);
            registerTouchArea(noRct);
            yesRct.setColor(0.2f, 0.2f, 0.2f);
            noRct.setColor(0.2f, 0.2f, 0.2f);

            // The labels are children placed at each button's local center (50, 40), so they move
            // and scale with it.
            Text yesTxt  = new Text(yesRct.getWidth()/2,yesRct.getHeight()/2,res.menuFont,"Yes",res.vbo);
            Text noTxt   = new Text(noRct.getWidth()/2,noRct.getHeight()/2,res.menuFont,"No",res.vbo);
            yesRct.attachChild(yesTxt);
            noRct.attachChild(noTxt);
        }else{
            // Close button, 50 x 30 at (420, 760).
            Rectangle closeRct = new Rectangle(w-60,h-40,50,30,res.vbo) {

                public boolean onAreaTouched( final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    if (pTouchEvent.isActionDown()) {
                        setScale(0.85f);
                    } else if(pTouchEvent.isActionUp()) {
                        setScale(0.8f);

                        // Same return path as No, except that the flag is cleared after the menu
                        // scene is loaded.
                        disposeScene();
                        sceneManager.getSceneInstance().loadMenuScene();
                        moreGamesActive =false;
                        res.activity.onExitTriggered = false;
                        res.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                res.activity.frameLayout.removeView(scrollView);
                            }
                        });
                    }
                    return true;
                }
            };
            Text closeTxt   = new Text(closeRct.getWidth()/2,closeRct.getHeight()/2,res.menuFont,"X",res.vbo);
            closeRct.attachChild(closeTxt);
            attachChild(closeRct);
            // Without this registration, the button's touch handler is never called.
            registerTouchArea(closeRct);
            closeRct.setColor(0.2f, 0.2f, 0.2f);
        }
    }

}
