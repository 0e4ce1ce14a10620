/*
 * Shows the ant view full screen, keeps the screen on while visible, and links out to other pranks
 * or the wall activity. onCreate stores the display size in the static w and h, which
 * AnimatedImage reads to tell when an ant has left the screen. A dim wake lock is made once, held
 * from onStart to onStop, and released there. onStart starts the view's shared static timer and
 * onStop cancels it. The menu opens store pages or hides the ad view, and Back opens the wall
 * activity and closes this one.
 */
package com.km.prank.ants.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.rennero.adclient.AppWall;
import com.rennero.adclient.Rennero;
import com.km.common.AudioClip;
import com.km.prank.ants.R;

public class AntActivity extends Activity {
	private static final String TAG = "KM";
	AudioClip blast;
	private PowerManager.WakeLock mWakeLock;
	
	static public int w;
	/**
	 * Read by AnimatedImage.isAnimationDone, so it must be set before any ant moves; onCreate sets
	 * it before the layout holding the view is inflated.
	 */
	static public int h;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Setup view
		Display display = getWindowManager().getDefaultDisplay(); 
		w = display.getWidth();  // deprecated
		h = display.getHeight();  // deprecated
		setContentView(R.layout.ant);
		Rennero.initialize(this);
		
		Toast.makeText(this, "Touch anywhere on screen for Ants.", Toast.LENGTH_LONG).show();
		
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Only created here; it is acquired in onStart and released in onStop, so the screen stays
		// on (dimmed) only while this activity is visible.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Ants Prank");

		Log.v(TAG, "Started Service");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known items return true to mark the event consumed; unknown ids take the superclass
		// result.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.breakAd: 
			onBreakPhone();
			break;
		case R.id.ghostAd:
			onGhostPhoto();
			break;
		case R.id.burnAd:
			onBurnPhone();
			break;
		case R.id.hideAd:
			// INVISIBLE keeps the ad view's layout space, so the ants view does not resize.
			findViewById(R.id.adView).setVisibility(View.INVISIBLE);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean result = true;
		// Back opens the wall and finishes this activity, so leaving the wall does not return
		// here; the key event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent (this, AppWall.class);
			startActivity(i);
			finish();
		} else {
			result = super.onKeyDown(keyCode,  msg);
		}
		return result;
	}
	
	public void onGhostPhoto() { 
		Log.v(TAG, "Ghost Photo Prank");
		Intent intent= new Intent(Intent.ACTION_VIEW,
			    Uri.parse("market://details?id=com.km.house.ghost"));
			// NEW_TASK opens the store page in its own task rather than on top of this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
	}
	
	public void onBurnPhone() { 
		Log.v(TAG, "Burn Phone Prank");
		Intent intent= new Intent(Intent.ACTION_VIEW,
			    Uri.parse("market://details?id=com.km.house.burn"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
	}
	
	public void onBreakPhone() { 
		Log.v(TAG, "Break Phone Prank");
		
		Intent intent= new Intent(Intent.ACTION_VIEW,
			    Uri.parse("market://details?id=com.km.house.broke"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	
	protected AudioClip getAudioClip(int id) {
		return new AudioClip(this, id);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The isHeld checks here and in onStop keep acquire and release paired across repeated
		// start/stop cycles.
		if(!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		((AntView) findViewById(R.id.antView)).startUpdateTimer();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		// Stops UpdateTask so no redraws are posted while the activity is hidden.
		if(AntView.updateTimer != null) {
			AntView.updateTimer.cancel();
		}
	}

}
