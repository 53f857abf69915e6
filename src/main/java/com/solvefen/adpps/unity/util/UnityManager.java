/*
 * Activity that hosts the Unity player full-screen inside a layout with a banner slot, and records
 * itself in the static unityManager once created. It forwards lifecycle, focus, configuration, key
 * and touch events to the player. The instance methods build, exit, back, forcePub, hideBanner and
 * showBanner post prepared Runnables to unityManager's UI thread. The static methods do the
 * matching ad work through ADpps. Interstitial callbacks arriving through InterstitialListener are
 * passed on to an optional listener.
 */
package com.solvefen.adpps.unity.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.ADpps;
import com.solvefen.adpps.unity.Identity.InterstitialListener;
import com.solvefen.adpps.unity.R;
import com.solvefen.adpps.unity.UnityManagerInitTask;
import com.solvefen.adpps.unity.UnityManagerExitTask;
import com.solvefen.adpps.unity.UnityManagerBackTask;
import com.solvefen.adpps.unity.UnityManagerForcePubTask;
import com.solvefen.adpps.unity.UnityManagerHideBannerTask;
import com.solvefen.adpps.unity.UnityManagerShowBannerTask;
import com.unity3d.player.UnityPlayer;

public class UnityManager extends Activity implements InterstitialListener{
    /**
     * Holds the most recently created activity, set at the end of onCreate. Methods that check it
     * do nothing before the first onCreate completes.
     */
    @Nullable
    public static UnityManager unityManager;
    /**
     * Written by back on unityManager and read by backActivity; while it is null, backActivity
     * skips the back call.
     */
    @Nullable
    private String sceneName;
    /**
     * Written by build and read by initManager from the instance that buildRun was created with.
     */
    private boolean mMain,
            mForcePub,
            mShowBanner;
    /**
     * Target for forwarded interstitial callbacks; while it is null the callbacks are dropped.
     */
    @Nullable
    private InterstitialListener mInterstitialListener;
    /**
     * Created once per instance as fields. buildRun and backRun are built from this object, while
     * the other four come from getInstance.
     */
    private Runnable buildRun = UnityManagerInitTask.create(this);
    private Runnable exitRun = UnityManagerExitTask.getInstance();
    private Runnable backRun = UnityManagerBackTask.create(this);
    private Runnable forcePubRun = UnityManagerForcePubTask.getInstance();
    private Runnable hideBannerRun = UnityManagerHideBannerTask.getInstance();
    private Runnable showBannerRun = UnityManagerShowBannerTask.getInstance();

    private UnityPlayer mUnityPlayer;

    /**
     * Called on the UI thread through buildRun. When not main, it shows an interstitial, counted
     * unless forced; when main, it resets the counter. It then adds the banner or clears the
     * banner slot.
     */
    public static void initManager(UnityManager instance){
        try{
            if(unityManager != null){
                ADpps.sInterstitialListener = instance;
                // When not main and not forced, a counted interstitial is shown. When not main but
                // forced, an interstitial is shown without the count. When main, no interstitial
                // is shown and the counter is reset.
                if (!instance.mMain){
                    if (!instance.mForcePub){
                        Logger.e("No fuerza pub");
                        ADpps.interstitialWithCount(unityManager);
                    }else{
                        Logger.e("Fuerza pub");
                        ADpps.interstitial(unityManager);
                    }
                }
                else{
                    ADpps.cleanCounter(unityManager);
                }
                // The slot comes from unityManager's layout. If it is missing, the cast gives
                // null, getChildCount throws, and the catch below logs the error.
                LinearLayout hueco_banner = (LinearLayout)unityManager.findViewById(R.id.hueco_banner);
                if (instance.mShowBanner){
                    ADpps.banner(unityManager, hueco_banner);
                }else if (hueco_banner.getChildCount()> 0){
                    hueco_banner.removeAllViews();
                }
            }
        }catch (Exception e){
            OnLogListener l = LogUtils.getInstance().getListener();
            if(l != null){
                l.onLog(e);
            }
        }
    }
    public static void exitApp(){
        try{
            if(unityManager != null){
                ADpps.exitApp(unityManager);
            }
        }catch(Exception e){
            OnLogListener l = LogUtils.getInstance().getListener();
            if(l != null){
                l.onLog(e);
            }
        }
    }
    public static void backActivity(UnityManager instance){
        try{
            // A back call made without a scene does nothing here.
            if(unityManager != null && instance.sceneName != null){
                ADpps.onBackActivity(unityManager, instance.sceneName);
            }
        }catch(Exception e){
            OnLogListener l = LogUtils.getInstance().getListener();
            if(l != null){
                l.onLog(e);
            }
        }
    }

    public static void showInterstitial(){
        // Passes unityManager as it is, even when it is null.
        ADpps.interstitial(unityManager);
    }

    public static void hideBannerView(){
        // With no null check or try, a null unityManager throws a NullPointerException out to the
        // caller; showBannerView behaves the same way.
        LinearLayout hueco_banner = (LinearLayout)unityManager.findViewById(R.id.hueco_banner);
        if (hueco_banner.getChildCount()> 0){
            hueco_banner.removeAllViews();
        }
    }

    public static void showBannerView(){
        LinearLayout hueco_banner = (LinearLayout)unityManager.findViewById(R.id.hueco_banner);
        ADpps.banner(unityManager, hueco_banner);
    }

    // Setup activity layout
    @Override public void onCreate (Bundle savedInstanceState)
    {
        // The theme and the no-title feature are set before super.onCreate and setContentView,
        // because a window feature must be requested before any content is added.
        setTheme(R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ADpps.preLoad(this);

        // The window keeps its own surface, with an opaque 32-bit pixel format.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // The setting defaults to true, so the window is full-screen unless the player settings
        // turn this off.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Falls back to mode 1 when the player settings have no value.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        mUnityPlayer.init(glesMode, false);

        View playerView = mUnityPlayer.getView();
        // The layout must contain frameUnity and hueco_banner. The player view goes in at index 0,
        // so it is drawn beneath the frame's other children.
        setContentView(R.layout.edited_activity);

        FrameLayout f = (FrameLayout)findViewById(R.id.frameUnity);
        f.addView(playerView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.requestFocus();
        // Set only after the view is in place, so calls made earlier are skipped by the null
        // checks.
        unityManager = this;
    }

    /**
     * The flags are set on this object, but buildRun runs on unityManager's UI thread and reads the
     * flags from the instance it was created with.
     */
    public void build(boolean main, boolean forcePub, boolean showBanner){
        try{
            if( unityManager != null){
                // The flags are written before the post, so buildRun reads these values when it
                // later runs on the UI thread.
                this.mMain = main;
                this.mForcePub = forcePub;
                this.mShowBanner = showBanner;
                unityManager.runOnUiThread(buildRun);
            }
        }catch(Exception e){
            OnLogListener l = LogUtils.getInstance().getListener();
            if(l != null){
                l.onLog(e);
            }
        }
    }
    public void exit(){
        try{
            if( unityManager != null){
                unityManager.runOnUiThread(exitRun);
            }
        }catch(Exception e){
            OnLogListener l = LogUtils.getInstance().getListener();
            if(l != null){
                l.onLog(e);
            }
        }
    }
    public void back(String scene){
        try{
            if( unityManager != null){
                // The scene is stored on unityManager, but the posted backRun was built from this
                // object; both refer to the same activity only when back is called on
                // unityManager.
                unityManager.sceneName = scene;
                unityManager.runOnUiThread(backRun);
            }
        }catch(Exception e){
            OnLogListener l = LogUtils.getInstance().getListener();
            if(l != null){
                l.onLog(e);
            }
        }
    }
    /**
     * Unlike build, exit and back, this method and the two banner methods below have no try block
     * around the post.
     */
    public void forcePub(){
        if( unityManager != null){
            unityManager.runOnUiThread(forcePubRun);
        }
    }
    public void hideBanner(){
        if( unityManager != null){
            unityManager.runOnUiThread(hideBannerRun);
        }
    }
    public void showBanner(){
        if( unityManager != null){
            unityManager.runOnUiThread(showBannerRun);
        }
    }

    @Override protected void onDestroy ()
    {
        // The player is shut down before ADpps cleanup and before super.onDestroy.
        mUnityPlayer.quit();
        ADpps.destroy(this);
        super.onDestroy();
    }

    // onPause()/onResume() must send the same events to the player.
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged (newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
        // ACTION_MULTIPLE events go to the player's onKeyMultiple. All others take normal
        // dispatch, which reaches the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every key and motion event reaching these handlers is injected into the player, and its
     * return value decides whether the event counts as consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)    { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent (MotionEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    /**
     * Each callback is forwarded unchanged when a listener is set.
     */
    @Override
    public void onAdLoaded(String ad) {
        if(mInterstitialListener != null){
            mInterstitialListener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdShow(String ad) {
        if(mInterstitialListener != null){
            mInterstitialListener.onAdShow(ad);
        }
    }

    @Override
    public void onAdClose(String ad) {
        if(mInterstitialListener != null){
            mInterstitialListener.onAdClose(ad);
        }
    }

    @Override
    public void onAdError(String ad, Exception e) {
        if(mInterstitialListener != null){
            mInterstitialListener.onAdError(ad, e);
        }
    }
    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setInterstitialListener(InterstitialListener interstitialListener){
        this.mInterstitialListener = interstitialListener;
    }
}
