/*
 * Hosts the game on the sign-in base activity and connects it to an ad SDK, Facebook app events
 * and the Google Play Games leaderboard. onCreate and onResume size and place a native ad from the
 * screen size, and the lifecycle callbacks forward to the SDK. Static fields hold the running
 * activity, that geometry and the ad counters, so the static helpers work only after onCreate has
 * set them. The ad_on_* methods choose between pop, native and banner ads. Other helpers report
 * levels, submit scores and open the store or leaderboard.
 */
package com.zentafen.three.candymatch.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.common.basegame.BaseGameActivity;
import com.facebook.AppEventsLogger;
import com.google.android.gms.games.Games;
import com.m3.sdk.SDK;
import com.m3.sdk.ads.AdBannerType;
import com.m3.sdk.ads.AdNativeType;
import com.m3.sdk.ads.canvas.listener.OnExitListener;

public class AppActivity  extends BaseGameActivity{

	/**
	 * Set in onCreate and left null before it, so the static helpers that use activity or context
	 * fail if called earlier.
	 */
	public static Activity activity =null;
	public static Context context=null;
	public static String leaderboard_high_levels = null;
	public AppActivity() {
		super();
	}
	//------------------ The basegame add ---------------
	// Request codes for the UIs that we show with startActivityForResult:
	final static int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	
	public static Object getObj(){
		return activity;
	}
	
	@Override
	public void onSignInFailed() {
	}
	
	@Override
	public void onSignInSucceeded() {
	}
	
	//------------------ The basegame add ---------------
	
    @Override
   	protected void onCreate(Bundle savedInstanceState)
   	{
    	super.onCreate(savedInstanceState);
    	 this.setKeepScreenOn(true);
    	 AppActivity.activity  = this;
    	 AppActivity.context  = this;
    	 
    	 // The leaderboard id is read once from resources into a static, while rank and
    	 // submitLevels read the same resource again.
    	 leaderboard_high_levels = this.getResources().getString(R.string.leaderboard_high_levels);
    	 
    	 // Ad SDK setup is wrapped so that an exception from it is printed and does not stop the
    	 // screen metrics from being set below.
    	 try{
			 SDK.useUmengGame(true);
			 SDK.setNativeAdType(AdNativeType.SQUARE);
	    	 SDK.onCreate(this);
	    	 SDK.showFullScreen(this);
	    	 SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
    	 }catch (Exception e) {
			e.printStackTrace();
		}
    	// set the scale of screen.
    	DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		// The native ad size grows with the screen's aspect ratio. For 1080x1920, scale_phone is
		// 0.6*1920/1080 ≈ 1.067, W_native = 0.875*1080*1.067 = 1008 and H_native =
		// (int)(1008/1.475) = 683.
		scale_phone = (0.6f*Height)/Width;
    	W_native = (int)(0.875f*Width*scale_phone);
    	H_native = (int)(W_native/1.475f);
    	Y_paused = (int)(Height*0.5125f-H_native);
    	// The native ad's top is one eighth of the height, 240 for 1920, and X_paused =
    	// (1080-1008)/2 = 36 centres it. Y_button is then 240+683 = 923, just below the ad.
    	Y_paused = (int)(Height*0.125f);
    	X_paused = (int)(0.5f*(Width-W_native));
    	//Y_Button
    	Y_button = Y_paused+H_native;
   	}
   	
        
   	@Override
   	protected void onResume()
   	{
   		super.onResume();
   		SDK.onResume(this);
   		AppEventsLogger.activateApp(this);
   		// Re-set the W_native,H_native,X_paused etc.
   		DisplayMetrics dm = new DisplayMetrics();
   		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
   		Width = dm.widthPixels;
   		Height = dm.heightPixels;
   		// Width and height are read again, but scale_phone keeps the ratio computed in onCreate.
   		W_native = (int)(0.875f*Width*scale_phone);
   		H_native = (int)(W_native/1.475f);
   		Y_paused = (int)(Height*0.5125f-H_native);
   		Y_paused = (int)(Height*0.125f);
   		X_paused = (int)(0.5f*(Width-W_native));
   		//Y_Button
   		Y_button = Y_paused+H_native;
   	}
   	
   	@Override
   	protected void onPause()
   	{
   		super.onPause();
   		SDK.onPause(this);
   		AppEventsLogger.deactivateApp(this);
   	}
   	
   	
   	
   	@Override
   	protected void onStart()
   	{
   		super.onStart();
   	}
   	
   	@Override
   	protected void onStop()
   	{
   		super.onStop();
   	}
   	
   	
   	
   	 @Override
   	protected void onDestroy()
   	{
   		super.onDestroy();
   		SDK.onDestroy(this);
   	}
   	
   	
   	 
   	 
   	 
   	@Override
   	protected void onActivityResult(int requestCode,int resultCode,Intent data)
   	{
   		super.onActivityResult(requestCode, resultCode, data);
   	}
   	 
   	 
   	 
   	 
	@Override
	public void onBackPressed() {	    
		if(!SDK.onBackPressed()){
		}
	}
	
	
	 
	/**
	 * Casts context to Activity, which holds because onCreate stores this activity there. The
	 * process is killed only from the SDK's exit callback, after exitExtra.
	 */
	public static void MyExit(){
		SDK.exit((Activity)context, new OnExitListener(){
			@Override
			public void onExitEvent() {
				SDK.exitExtra();
				android.os.Process.killProcess(android.os.Process.myPid());   
			}
		});
	}

	
	
	public static void rate(){
		try {
			SDK.setResumeAdOffNextTime();
			Uri u = Uri.parse("market://details?id=" + activity.getPackageName());  
			System.out.println("uri---"+u.toString());
				// Create the Intent from our Uri for the Market call  
				Intent i = new Intent(Intent.ACTION_VIEW, u);  
			    
				context.startActivity(i);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
		
	/**
	 * Runs on the UI thread. When not signed in, it only starts sign-in and does not open the
	 * leaderboard, so the user must call rank again afterwards.
	 */
	public void rank(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("rank-----000000000000000000");
				SDK.setResumeAdOffNextTime();
			if(!isSignedIn()){
				System.out.println("【You Login Failed】");
				beginUserInitiatedSignIn();
				}else{
					System.out.println("【You Login Success】");
			startActivityForResult( Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_high_levels)) , RC_UNUSED );
				}
			
			}});
	}
	
	
	
	/**
	 * Scores submitted while signed out are dropped and not queued.
	 */
	public void submitLevels(int val){
		System.out.println("all levels : " + val);
		 if(isSignedIn()){
			 Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_high_levels), val);
		 }
	}
	
	
	

	public static int Y_button  = 0;
	public static int Width      = 0;
	public static int Height     = 0;
	
	
	
	//====================================================================== ADs SUPPORT the video & paused ad.
	public static float scale_phone = 1.0f;
	public static int  W_native        = 0;
	public static int  H_native        = 0;
	public static int  Y_paused   = 0;
	public static int  X_paused   = 0;
	/**
	 * Static counters that persist across activity instances within the process; each drives its
	 * own every-third-call pop ad.
	 */
	public static int Times_Paused = 0;
	public static int Times_Win_Fail = 0;
	/**
	 * True after ShowPopAd_New and false after ShowPopAd_New_End, read by getPopOccur.
	 */
	public static boolean  flag_has_pop = false;
	private static boolean _isShowGift = false;
	public static int get_Y_Button(){
		return Y_button;
	}
	//The Video Ads.
	public static void play_Video(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.playVideo(activity);
			}
		});
	}
	
	public static boolean can_PlayVideo(){
		return SDK.canPlayVideo();
	}
	
	public static boolean isIconAvailable(){
		return SDK.getDevAdSwitch();
	}	
	
	public static void iconAdClick(){
		SDK.setResumeAdOffNextTime();
		SDK.devAdClick();
	}
	
	public void ShowPopAd_New(){
		SDK.showGameAd(this, 0);
		flag_has_pop = true;
	}	
		
	public void ShowPopAd_New_End(){
		SDK.showGameAd(this, 1);
		flag_has_pop = false;
	}
	
	public static boolean getPopOccur(){
		return flag_has_pop;
	}
	
	/**
	 * Hides the native ad and shows the banner again in its place.
	 */
	public void native_hide(){
		SDK.nativeAdHide();
		SDK.showBanner(this);
	}
		
	public void banner_hide(){
		SDK.hideBanner(this);
	}
	
	/**
	 * Returns whether the native ad was shown. On the third, sixth and later multiples of three
	 * pauses, a pop ad replaces the banner. On other pauses the banner stays up unless a native ad
	 * is loaded and the SDK says the two may not share the screen.
	 */
	public boolean ad_on_paused(){
		boolean isShowNative;
		Times_Paused+=1;
		//insert pop ad every third pause.
		if(Times_Paused%3==0){
			ShowPopAd_New();
			banner_hide();
			//with a pop ad, the native ad shows only if the SDK allows both together.
			if(SDK.getNativeWithNgs() && SDK.getNativeLoaded())
				isShowNative = true;
			else
				isShowNative = false;
		 }else{	
			isShowNative = SDK.getNativeLoaded();
			if (isShowNative) {
				//hide banner when native
				if(SDK.getNativeWithBanner()==true)
					SDK.showBanner(this);
				else
					SDK.hideBanner(this);
			}else{
				SDK.showBanner(this);
			}
		 }
			
		 if (isShowNative)
			SDK.nativeAdShow(W_native,H_native, X_paused, Y_paused);	 
			
		 return isShowNative;
	}
	
	/**
	 * Same native/banner choice as the non-pop branch of ad_on_paused, without counting or a pop
	 * ad.
	 */
	public boolean ad_on_loading(){
		boolean isShowNative = SDK.getNativeLoaded();
		if (isShowNative) {
			//hide banner when native
			if(SDK.getNativeWithBanner()==true)
				SDK.showBanner(this);
			else
				SDK.hideBanner(this);
		}else{
			SDK.showBanner(this);
		}
		
		if (isShowNative)
			SDK.nativeAdShow(W_native,H_native, X_paused, Y_paused);	 
			
		return isShowNative;
		
	}
	
	
	/**
	 * Same flow as ad_on_paused, counted with Times_Win_Fail so that pauses and win/fail events
	 * reach three independently.
	 */
	public boolean ad_on_win_fail(){
		boolean isShowNative;
		
		Times_Win_Fail+=1;
		//insert pop ad every third win/fail.
		if(Times_Win_Fail%3==0){
			ShowPopAd_New();
			banner_hide();
			
			//with a pop ad, the native ad shows only if the SDK allows both together.
			if(SDK.getNativeWithNgs() && SDK.getNativeLoaded())
				isShowNative = true;
			else
				isShowNative = false;
				
		}else{
			isShowNative = SDK.getNativeLoaded();
			if (isShowNative) {
				//hide banner when native
				if(SDK.getNativeWithBanner()==true)
					SDK.showBanner(this);
				else
					SDK.hideBanner(this);
			}else{
				SDK.showBanner(this);
			}
			
		}
		
	   if (isShowNative)
		   SDK.nativeAdShow(W_native,H_native, X_paused, Y_paused);	 
	   
	   return isShowNative;
	   
	}
	
	// Level tracking, keyed as "chp<chapter>_0<level>".
	public static void level_start(int chp, int level){
		String lvStr = getlvStr(chp, level);
		System.out.println("level_start-lvStr : " + lvStr);
		SDK.startLevel(lvStr);
	}
	public static void level_win(int chp, int level){ 
		String lvStr = getlvStr(chp, level);
		System.out.println("level_win-lvStr : " + lvStr);
		SDK.finishLevel(lvStr);
	}
	public static void level_fail(int chp, int level){
		String lvStr = getlvStr(chp, level);
		System.out.println("level_fail-lvStr : " + lvStr);
		SDK.failLevel(lvStr);
	}
	
	

	/**
	 * Always inserts "_0" and adds one more "0" below level 10. Level 5 of chapter 2 gives
	 * "chp2_005", level 12 gives "chp2_012", and level 100 gives "chp2_0100".
	 */
	public static String getlvStr(int chp,int level){
		String extraZero="0";
		if(level>=10){
			extraZero = "";
		}
		
		return "chp"+chp+"_0"+ extraZero + level;
	}
	
	//======================新游广告 Gift Ad Support=======================================
	//gift ad method START
	public static void refreshGiftAd() {
	}
	/**
	 * Passes the static activity, so it needs onCreate to have run.
	 */
	public static boolean beGiftAvailable() {
		return SDK.isGiftAdAvailable(activity);
	}
	public static void show_full(){
		SDK.showGiftAd(activity);
	}
	//gift ad method END
}
